/*
 * Koin definition that builds the AuthorityService by handing the scope's Retrofit to
 * App.provideAuthorityService, ignoring the definition parameters.
 */
package com.dortatix.dortatix

import com.dortatix.dortatix.data.network.AuthorityService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Retrofit

class AuthorityServiceCreator(private val app: App) : Function2<Scope, DefinitionParameters, AuthorityService> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AuthorityService =
        app.provideAuthorityService(scope.get<Retrofit>())
}
