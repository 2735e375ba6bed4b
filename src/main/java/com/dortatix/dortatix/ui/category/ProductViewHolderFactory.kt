/*
 * Builds a product view holder for an adapter from an integer view type. It inflates a layout
 * chosen by that type and wraps it in CategoryViewHolder or FavoritesViewHolder. The vertical and
 * favorite types share one layout and differ only in their holder class. Every successful build
 * increments counter, which is state held by the object and shared by all callers.
 */
package com.dortatix.dortatix.ui.category

import android.view.LayoutInflater
import android.view.ViewGroup

import com.dortatix.dortatix.R

object ProductViewHolderFactory {

    /**
     * Rises once per holder returned; an unknown type throws before also runs, so failed calls are
     * not counted.
     */
    var counter = 0

    fun createViewHolder(
        parent: ViewGroup,
        viewType: Int,
        isPrefetch: Boolean = false
    ): BaseProductViewHolder {


        // Any value outside the three view-type constants, such as ORIENTATION_HORIZONTAL (1),
        // throws rather than falling back to a default holder.
        return when (viewType) {
            PRODUCT_VIEW_TYPE_VERTICAL -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_products_by_category_ll, parent, false)
                CategoryViewHolder(view)
            }
            PRODUCT_VIEW_TYPE_HORIZONTAL -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_products_by_category, parent, false)
                CategoryViewHolder(view)
            }
            FAVORITE_VIEW_TYPE -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_products_by_category_ll, parent, false)
                FavoritesViewHolder(view)
            }

            else -> throw java.lang.Exception("No such viewtype")
        }.also { counter++ }
    }
}
