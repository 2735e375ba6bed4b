/*
 * Shows the loader and loads recommended goods for a category, handing the result to separate
 * success and error action objects.
 */
package com.dortatix.dortatix.ui.details

import com.dortatix.dortatix.ui.handleRepoResult
import kotlinx.coroutines.CoroutineScope

internal suspend fun DetailsViewModel.recommendProductLoad(scope: CoroutineScope, category: String?) {
    loaderIsVisible.postValue(true)
    if (product.value == null) {
        // Without a current product, the loader is hidden again before returning.
        loaderIsVisible.postValue(false)
        return
    }
    val result = goodsRepository.loadRecommendedGoodsFromNetwork(category)
    handleRepoResult(result, RecommendProductSuccessAction(result, LoadRecommendProductBlock(this, category), scope), RecommendProductErrorAction(result, LoadRecommendProductBlock(this, category), scope))
    loaderIsVisible.postValue(false)
}
