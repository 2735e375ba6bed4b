/*
 * Callbacks for each action on a product item; setUpClickListener calls them based on the clicked
 * view's id, and details also receives the product's image view.
 */
package com.dortatix.dortatix.ui.category

import android.widget.ImageView

import com.dortatix.dortatix.ui.models.Product

interface ProductOnClickListener {
    fun addToBasketClickListener(product: Product)

    fun removeFromBasketClickListener(product: Product)

    fun detailsClickListener(product: Product, imageView: ImageView)

    fun favoriteClickListener(product: Product)

    fun removeFromFavoritesByCancelClickListener(product: Product)

    fun showInfo(product: Product)
}
