package com.dortatix.dortatix

import com.dortatix.dortatix.data.network.RemoteData
import com.dortatix.dortatix.data.repositories.MapRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MapRepositoryCreator : Function2<Scope, DefinitionParameters, MapRepository> {
    /**
     * Depends only on RemoteData, so it needs no local storage.
     */
    override fun invoke(p1: Scope, p2: DefinitionParameters): MapRepository =
        MapRepository(
            remoteData = p1.get<RemoteData>()
        )
}
