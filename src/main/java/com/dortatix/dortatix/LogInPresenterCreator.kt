/*
 * Makes a LogInPresenter when Koin calls it, resolving the authority repository and a Google
 * sign-in client from the scope.
 */
package com.dortatix.dortatix

import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.dortatix.dortatix.data.repositories.AuthorityRepository
import com.dortatix.dortatix.ui.cabinet.views.LogInPresenter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object LogInPresenterCreator : Function2<Scope, DefinitionParameters, 
    LogInPresenter> {
    override fun invoke(scope : Scope, parameters : DefinitionParameters) : LogInPresenter {
            // GoogleSignInClient must also have its own definition in the container.
            return LogInPresenter(scope.get<AuthorityRepository>(), scope.get<GoogleSignInClient>())
    }
}
