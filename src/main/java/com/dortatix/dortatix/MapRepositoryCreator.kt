/*
 * Koin factory for MapRepository: each call resolves RemoteData from the given scope and builds a
 * new repository, ignoring any definition parameters.
 */
package com.dortatix.dortatix

import com.dortatix.dortatix.data.network.RemoteData
import com.dortatix.dortatix.data.repositories.MapRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MapRepositoryCreator : Function2<Scope, DefinitionParameters, MapRepository> {
    /**
     * Depends only on RemoteData, so it needs no local storage.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MapRepository =
        MapRepository(
            remoteData = scope.get<RemoteData>()
        )
}
