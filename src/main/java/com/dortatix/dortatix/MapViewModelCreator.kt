/*
 * Koin factory for MapViewModel: each call builds a new view model from three repositories
 * resolved by type in the given scope, and definition parameters are ignored.
 */
package com.dortatix.dortatix

import com.dortatix.dortatix.data.repositories.AuthorityRepository
import com.dortatix.dortatix.data.repositories.GoodsRepository
import com.dortatix.dortatix.data.repositories.MapRepository
import com.dortatix.dortatix.ui.map.MapViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MapViewModelCreator : Function2<Scope, DefinitionParameters, MapViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MapViewModel {
        // The arguments are positional, so their order must match the MapViewModel constructor.
        return MapViewModel(scope.get<MapRepository>(), scope.get<GoodsRepository>(),
            scope.get<AuthorityRepository>())
    }
}
