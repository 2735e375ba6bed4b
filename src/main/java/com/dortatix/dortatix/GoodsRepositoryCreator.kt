/*
 * Assembles a GoodsRepository from seven dependencies resolved from the scope plus the application
 * context held by App, so each of those types needs a reachable Koin definition.
 */
package com.dortatix.dortatix

import com.dortatix.dortatix.data.CartLocalData
import com.dortatix.dortatix.data.FilterSettings
import com.dortatix.dortatix.data.SharedPreferenceSettings
import com.dortatix.dortatix.data.cache.FavoritesCache
import com.dortatix.dortatix.data.cache.ProductCache
import com.dortatix.dortatix.data.network.RemoteData
import com.dortatix.dortatix.data.repositories.GoodsRepository

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

class GoodsRepositoryCreator(private val app: App): Function2<Scope, DefinitionParameters, GoodsRepository> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GoodsRepository {
        // The arguments are positional and must follow GoodsRepository's constructor order; the
        // final context comes from app and not from the scope.
        return GoodsRepository(
            scope.get<RemoteData>(),
            scope.get<SharedPreferenceSettings>(),
            scope.get<ProductCache>(),
            scope.get<FavoritesCache>(),
            scope.get<FilterSettings>(),
            scope.get<CartLocalData>(),
            scope.get<FirebaseLogs>(),
            app.applicationContext
        )
    }
}
