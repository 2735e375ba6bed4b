/*
 * Keeps a user's wishlist in step between the server and local caches. Each server operation first
 * loads the stored user from UserDao and returns an error result when there is none, then posts a
 * multipart form whose op field picks the server action. Transport errors pass through as
 * DataResult.Error, and for add and remove only a wishlist status of 1 counts as success. Local
 * caches change only after the server answers: fetched items go into FavoritesCache, add and
 * remove also touch ProductCache so product lists show the new favorite flag, and a clear empties
 * FavoritesCache.
 */
package com.dortatix.dortatix.data.repositories

import com.dortatix.dortatix.data.CartLocalData
import com.dortatix.dortatix.data.DataResult
import com.dortatix.dortatix.data.SharedPreferenceSettings
import com.dortatix.dortatix.data.cache.FavoritesCache
import com.dortatix.dortatix.data.cache.ProductCache
import com.dortatix.dortatix.data.checkIfContainsInCart
import com.dortatix.dortatix.data.db.UserDao
import com.dortatix.dortatix.data.network.NetworkResult
import com.dortatix.dortatix.data.network.RemoteData
import com.dortatix.dortatix.ui.details.IS_FAVORITE
import com.dortatix.dortatix.ui.models.FavoriteProduct
import com.dortatix.dortatix.ui.models.Product
import com.dortatix.dortatix.ui.notFavorite
import okhttp3.MultipartBody

class FavoritesRepository(
    private val remoteData: RemoteData,
    private val productsCache: ProductCache,
    private val favoritesCache: FavoritesCache,
    private val userDao: UserDao,
    private val pref: SharedPreferenceSettings,
    private val cartLocalData: CartLocalData
) {

    suspend fun getAllFavorites(): DataResult<List<FavoriteProduct>> {
        val user = userDao.getUser() ?: return DataResult.Error(Exception("User is not authorized"))

        // Only the fetch sends domain and language from preferences; the set and clear requests
        // send just the op, client and product fields.
        val requestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("op", "get_wishlist")
            .addFormDataPart("domain", pref.domainId)
            .addFormDataPart("language", pref.languageId)
            .addFormDataPart("client", user.id)
            .build()

        return when (val response = remoteData.getAllFavorites(requestBody)) {
            is NetworkResult.Error -> {
                DataResult.Error(response.error)
            }
            is NetworkResult.Success -> {
                // A success with no body is still reported as an error, and nothing is cached.
                val data = response.data ?: return DataResult.Error(Exception("Data is empty"))

                // The list passes through checkIfContainsInCart with cartLocalData before caching,
                // so the cached copies and the returned list come from the same result.
                val favorites = data.checkIfContainsInCart(cartLocalData)

                favoritesCache.addAllProductCacheModels(favorites.map { it.mapToCacheModel() })

                return DataResult.Success(favorites as List<FavoriteProduct>)
            }
        }
    }

    suspend fun addToFavorites(product: Product): DataResult<Boolean> {
        val user = userDao.getUser() ?: return DataResult.Error(Exception("User is not authorized"))

        // The caller must pass a product with a non-null id; otherwise this line throws before any
        // request is sent.
        val productId = product.id!!

        val requestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("op", "set_wishlist")
            .addFormDataPart("client", user.id)
            .addFormDataPart("id", productId)
            .addFormDataPart("status", "1")
            .build()

        when (val response = remoteData.setFavorites(requestBody)) {
            is NetworkResult.Error -> {
                return DataResult.Error(response.error)
            }
            is NetworkResult.Success -> {
                val wishlistResponse = response.data

                if (wishlistResponse != null) {
                    // Status 0 gets its own error message, and any other value besides 1 is
                    // reported as unexpected; neither cache is changed in these cases.
                    when (wishlistResponse.status) {
                        0 -> return DataResult.Error(Exception("Wrong favorites status"))
                        1 -> {
                            // Both caches receive the same mapped model, marked favourite, so
                            // favorites and product lists agree.
                            val productCache = product.mapToCacheModel().apply { favorite = IS_FAVORITE }

                            favoritesCache.addToFavorites(productCache)

                            productsCache.updateProduct(productCache)

                            return DataResult.Success(true)
                        }
                        else -> return DataResult.Error(Exception("Unexpected behavior"))
                    }

                } else {
                    // A success response without a body ends here as a "Data is null" error.
                    return if (response.data == null) {
                        DataResult.Error(Exception("Data is null"))
                    } else {
                        DataResult.Error(Exception("Unexpected behaviour"))
                    }
                }
            }
        }
    }

    suspend fun removeFromFavorites(productId: String): DataResult<Boolean> {
        val user = userDao.getUser() ?: return DataResult.Error(Exception("User is not authorized"))

        // This is the same set_wishlist operation as in addToFavorites, with status "0" instead of
        // "1".
        val requestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("op", "set_wishlist")
            .addFormDataPart("client", user.id)
            .addFormDataPart("id", productId)
            .addFormDataPart("status", "0")
            .build()

        when (val response = remoteData.setFavorites(requestBody)) {
            is NetworkResult.Error -> {
                return DataResult.Error(response.error)
            }
            is NetworkResult.Success -> {
                val wishlistResponse = response.data
                if (wishlistResponse != null) {
                    // There is no separate branch for status 0 here; every value other than 1
                    // returns an error, and the favorites cache is left unchanged.
                    when (wishlistResponse.status) {
                        1 -> {
                            // The entry is read before the deletion further down, because it would
                            // no longer be found afterwards. If the product was never in
                            // FavoritesCache, ProductCache is left as it is.
                            val removedIntoCache = favoritesCache.getById(productId)

                            if (removedIntoCache != null) {
                                // The favorite flag is passed through notFavorite before the
                                // products cache is updated, so product lists stop showing the
                                // item as a favourite.
                                removedIntoCache.favorite = notFavorite(removedIntoCache.favorite)

                                productsCache.updateProduct(removedIntoCache)
                            }
                        }
                        else -> return DataResult.Error(Exception("Unexpected behavior"))
                    }

                } else {
                    return if (response.data == null) {
                        DataResult.Error(Exception("Data is null"))
                    } else {
                        DataResult.Error(Exception("Unexpected behaviour"))
                    }
                }
            }
        }

        // Reached only when the server returned status 1. Success carries true only if the cached
        // entry was deleted (deleteById answers 0), so a product missing from the favorites cache
        // gives Success(false).
        val removedFromCache = favoritesCache.deleteById(productId)

        return DataResult.Success(removedFromCache == 0)
    }

    suspend fun dropFavorites(): DataResult<String> {
        val user = userDao.getUser() ?: return DataResult.Error(Exception("User is not authorized"))

        val requestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("op", "clear_wishlist")
            .addFormDataPart("client", user.id)
            .build()

        when (val response = remoteData.removeAllFavorites(requestBody)) {
            is NetworkResult.Error -> {
                return DataResult.Error(response.error)
            }
            is NetworkResult.Success -> {
                // Any network success clears the local favorites, whatever the body holds.
                // ProductCache entries keep their favorite flags.
                favoritesCache.deleteAll()

                return DataResult.Success("Favorites were deleted")
            }
        }
    }

    /**
     * Clears only local data, with no user check and no server call. The server wishlist stays as
     * it was.
     */
    suspend fun cleanFavoritesCache() {
        favoritesCache.deleteAll()
    }
}
