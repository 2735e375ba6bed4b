/*
 * Removes the displayed product from favorites, then on the main dispatcher either marks it not
 * favorite and sets it again or logs the error and shows a negative message.
 */
package com.dortatix.dortatix.ui.details

import com.dortatix.dortatix.R
import com.dortatix.dortatix.data.DataResult
import com.dortatix.dortatix.ui.MessageType
import com.dortatix.dortatix.ui.handleRepoResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

internal suspend fun DetailsViewModel.removeCurrentFromFavoritesLoad() {
    val currentProduct = product.value ?: return
    // A null id throws NullPointerException here before the repository is called.
    val id = currentProduct.id!!
    val result = favoritesRepository.removeFromFavorites(id)
    withContext(Dispatchers.Main) {
        handleRepoResult(result, {
            currentProduct.favorite = IS_NOT_FAVORITE
            setProductData(currentProduct)
        }) {
            (result as? DataResult.Error<*>)?.exception?.message?.let {
                Timber.e(it, "removeCurrentFromFavorites")
            }
            showInfoMessage.postValue(Pair(R.string.errorMessage, MessageType.NEGATIVE))
        }
    }
}
