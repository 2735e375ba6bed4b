package com.dortatix.dortatix

import com.dortatix.dortatix.data.cache.FavoritesCache

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Each invocation returns a separate FavoritesCache instance; definition parameters are not used.
 */
object FavoritesCacheCreator : Function2<Scope, DefinitionParameters, FavoritesCache> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): FavoritesCache {
        return FavoritesCache()
    }
}
