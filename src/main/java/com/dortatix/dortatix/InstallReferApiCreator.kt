/*
 * Builds an InstallReferApi for Koin from the SharedPreferenceSettings resolved from the calling
 * scope.
 */
package com.dortatix.dortatix

import com.dortatix.dortatix.data.SharedPreferenceSettings
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object InstallReferApiCreator : Function2<Scope, DefinitionParameters, InstallReferApi> {
    override fun invoke(scope : Scope, parameters : DefinitionParameters) : InstallReferApi {
            // SharedPreferenceSettings must be registered in the container.
            return InstallReferApi(scope.get<SharedPreferenceSettings>())
    }
}
