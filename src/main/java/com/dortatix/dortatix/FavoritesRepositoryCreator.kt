/*
 * Builds FavoritesRepository for Koin, resolving each of its six collaborators from the same
 * scope: remote API access, product and favorites caches, user DAO, preference settings and cart
 * data. Each must be declared in the Koin graph, or scope.get fails when the repository is first
 * resolved.
 */
package com.dortatix.dortatix

import com.dortatix.dortatix.data.CartLocalData
import com.dortatix.dortatix.data.SharedPreferenceSettings
import com.dortatix.dortatix.data.cache.FavoritesCache
import com.dortatix.dortatix.data.cache.ProductCache
import com.dortatix.dortatix.data.db.UserDao
import com.dortatix.dortatix.data.network.RemoteData
import com.dortatix.dortatix.data.repositories.FavoritesRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object FavoritesRepositoryCreator :
    Function2<Scope, DefinitionParameters, FavoritesRepository> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): FavoritesRepository =
        FavoritesRepository(
            remoteData = scope.get<RemoteData>(),
            productsCache = scope.get<ProductCache>(),
            favoritesCache = scope.get<FavoritesCache>(),
            userDao = scope.get<UserDao>(),
            pref = scope.get<SharedPreferenceSettings>(),
            cartLocalData = scope.get<CartLocalData>()
        )
}
