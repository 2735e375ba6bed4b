/*
 * Adds the details screen's current product to favorites through the favorites repository, then on
 * the main thread either marks the product as favorite and republishes it, or logs and shows an
 * error message.
 */
package com.dortatix.dortatix.ui.details

import com.dortatix.dortatix.R
import com.dortatix.dortatix.data.DataResult
import com.dortatix.dortatix.ui.MessageType
import com.dortatix.dortatix.ui.NO_USER
import com.dortatix.dortatix.ui.handleRepoResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

class AddCurrentProductToFavoritesBlock(private val model: DetailsViewModel) {

    suspend operator fun invoke() {
        // With no logged-in user, false is posted to isLoginLD and the repository is never called.
        if (model.isUserLogin.value == NO_USER) {
            model.isLoginLD.postValue(false)
            return
        }

        val product = model.product.value?.apply {
            // This return exits invoke itself, not just apply, so a product with a null id is
            // never sent.
            if (this.id == null) return
        } ?: return

        val result = model.favoritesRepository
            .addToFavorites(product)

        withContext(Dispatchers.Main) {
            model.handleRepoResult(result, {
                product.favorite = IS_FAVORITE
                model.setProductData(product)
            }) {
                if (result is DataResult.Error) {
                    result.exception?.message?.let { mes ->
                        Timber.e(mes, "addCurrentProductToFavorites")
                    }
                }
                model.showInfoMessage.postValue(R.string.errorMessage to MessageType.NEGATIVE)
            }
        }
    }
}
