/*
 * Suspending cache refresh of the shown product wrapped in loader visibility. It resolves the id,
 * reads the cache, and on Main passes the result to handleRepoResult. That sets product directly
 * on success or falls back to updateCurrentProductFromNetwork on error.
 */
package com.dortatix.dortatix.ui.details

import com.dortatix.dortatix.data.DataResult
import com.dortatix.dortatix.ui.handleRepoResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DetailsViewModel.updateCurrentProductFromCacheCoroutine(productId: String?) {
    this.loaderIsVisible.postValue(true)
    // Falls back to the id of the product currently shown
    val prodId = if (productId == null) {
        if (this.product.value?.id != null) this.product.value!!.id else null
    } else {
        productId
    }

    // Hides the loader before the early return so it is not left showing.
    if (prodId == null) {
        this.loaderIsVisible.postValue(false)
        return
    }

    val result = this.goodsRepository.getProductByIdFromCache(prodId)
    withContext(Dispatchers.Main) {
        this@updateCurrentProductFromCacheCoroutine.handleRepoResult(
            result = result,
            onSuccess = {
                this@updateCurrentProductFromCacheCoroutine.product.value = (result as DataResult.Success).data
            },
            onError = {
                this@updateCurrentProductFromCacheCoroutine.updateCurrentProductFromNetwork(prodId)
            })
    }

    // The network fallback launches its own coroutine, so the loader is hidden here before that
    // fetch completes.
    this.loaderIsVisible.postValue(false)
}
