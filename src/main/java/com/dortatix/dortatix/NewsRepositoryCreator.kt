/*
 * Koin definition for NewsRepository that pulls RemoteData and SharedPreferenceSettings from the
 * resolving scope; both must be declared, or resolution fails when NewsRepository is first
 * requested.
 */
package com.dortatix.dortatix

import com.dortatix.dortatix.data.SharedPreferenceSettings
import com.dortatix.dortatix.data.network.RemoteData
import com.dortatix.dortatix.data.repositories.NewsRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object NewsRepositoryCreator : Function2<Scope, DefinitionParameters, NewsRepository> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): NewsRepository =
        NewsRepository(
            remoteData = scope.get<RemoteData>(),
            pref = scope.get<SharedPreferenceSettings>()
        )
}
