/*
 * Loads all goods in a category and publishes them as same products without the current one;
 * failures are only logged.
 */
package com.dortatix.dortatix.ui.details

import com.dortatix.dortatix.data.DataResult
import com.dortatix.dortatix.ui.handleRepoResult
import com.dortatix.dortatix.ui.models.Product
import timber.log.Timber

internal suspend fun DetailsViewModel.sameProductLoad(category: String?) {
    // Without a current product there is no id to exclude, so nothing is loaded.
    val currentProduct = product.value ?: return
    val result = goodsRepository.loadAllGoodsFromNetwork(category)
    handleRepoResult(result, {
        sameProduct.postValue(
            removeCurrentProductFromTheList(
                currentProduct.id,
                (result as DataResult.Success<List<Product>>).data
            )
        )
    }) { Timber.e((result as DataResult.Error<*>).exception, "load same products") }
}
