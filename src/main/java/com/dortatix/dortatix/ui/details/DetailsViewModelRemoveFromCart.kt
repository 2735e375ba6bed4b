/*
 * Suspending removal of one unit of the shown product from the cart; does nothing if no product is
 * set. minusFromCart runs on the caller's dispatcher, then the result goes through
 * handleRepoResult on Main. Success refreshes the product from cache, and failure logs and posts
 * the negative message. Afterwards the product is read from cache once more.
 */
package com.dortatix.dortatix.ui.details

import com.dortatix.dortatix.R
import com.dortatix.dortatix.data.DataResult
import com.dortatix.dortatix.ui.MessageType
import com.dortatix.dortatix.ui.handleRepoResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

internal suspend fun DetailsViewModel.removeFromCartCoroutine() {
    this.product.value?.let {
        val result = this.goodsRepository.minusFromCart(it)
        withContext(Dispatchers.Main) {
            this@removeFromCartCoroutine.handleRepoResult(result = result, onSuccess = {
                this@removeFromCartCoroutine.updateCurrentProductFromCache()
            }, onError = {
                Timber.e("Fail is here")
                (result as? DataResult.Error)?.let { el ->
                    Timber.e(el.exception, "Remove from cart")
                }
                this@removeFromCartCoroutine.showInfoMessage.postValue(
                    Pair(
                        R.string.errorMessage, MessageType.NEGATIVE
                    )
                )
            })
        }
        // This second cache read is used only to log an error; the product is not updated from it
        // here.
        val productFromCache =
            this@removeFromCartCoroutine.goodsRepository.getProductByIdFromCache(it.id!!)
        this@removeFromCartCoroutine.handleRepoResult(
            productFromCache, onSuccess = {
            }, onError = {
                (productFromCache as? DataResult.Error)?.let { el ->
                    Timber.e(el.exception)
                }
            })
    }
}
