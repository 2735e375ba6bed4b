package com.dortatix.dortatix.ui.details

import com.dortatix.dortatix.ui.models.Product
import com.dortatix.dortatix.ui.notFavorite
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Returns a lambda, so nothing launches until the caller invokes it. A product must be shown, or
 * the !! calls throw.
 */
internal fun DetailsViewModel.setIfFavoriteFromListUpdateAdapter(
    favoriteProduct: Product,
    listType: String
) = {
    // On the main thread, where the shown product is replaced, so the flip and post act on it alone
    ioScope.launch(Dispatchers.Main) {
        // Toggle the shown product itself, otherwise reload the list the product came from
        if (favoriteProduct.id == this@setIfFavoriteFromListUpdateAdapter.product.value!!.id) {
            // Flips the flag in place, then posts the same object so observers are notified.
            this@setIfFavoriteFromListUpdateAdapter.product.value!!.favorite =
                this@setIfFavoriteFromListUpdateAdapter.product.value!!.favorite.let(::notFavorite)
            this@setIfFavoriteFromListUpdateAdapter.product.postValue(this@setIfFavoriteFromListUpdateAdapter.product.value)
        } else if (listType == DetailsViewModel.RECOMMEND) {
            // The list is reloaded using the shown product's category.
            this@setIfFavoriteFromListUpdateAdapter.loadRecommendProduct(this@setIfFavoriteFromListUpdateAdapter.product.value!!.category)
        } else if (listType == DetailsViewModel.SAME) {
            this@setIfFavoriteFromListUpdateAdapter.loadSameProduct(this@setIfFavoriteFromListUpdateAdapter.product.value!!.category)
        }
    }
}
