/*
 * Sends the details screen's current product to the cart repository, then on the main thread
 * either refreshes it from cache or logs and shows an error message.
 */
package com.dortatix.dortatix.ui.details

import com.dortatix.dortatix.R
import com.dortatix.dortatix.data.DataResult
import com.dortatix.dortatix.ui.MessageType
import com.dortatix.dortatix.ui.handleRepoResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

class AddToCartBlock(private val model: DetailsViewModel) {

    suspend operator fun invoke() {
        val product = model.product.value ?: return

        val result = model.goodsRepository.addProductToCart(product)

        withContext(Dispatchers.Main) {
            model.handleRepoResult(result, {
                model.updateCurrentProductFromCache()
            }) {
                // Only a DataResult.Error carries an exception to log; the error message below is
                // posted either way.
                if (result is DataResult.Error) {
                    Timber.e(result.exception, "Add to cart")
                }
                model.showInfoMessage.postValue(R.string.errorMessage to MessageType.NEGATIVE)
            }
        }
    }
}
