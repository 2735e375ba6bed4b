/*
 * Shows one product in the favorites list, wired like the category holder but with a listener on
 * the cancel control as well. The listeners are attached once in the constructor. Every tap goes
 * through setUpClickListener with the product and listener stored by bind, so bind must come
 * before any click.
 */
package com.dortatix.dortatix.ui.category

import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import com.dortatix.dortatix.R
import com.dortatix.dortatix.ui.PriceFactory
import com.dortatix.dortatix.ui.models.Product

class FavoritesViewHolder(private val view: View) : BaseProductViewHolder(view), View.OnClickListener {
    override lateinit var mProduct: Product
    override lateinit var mOnclickListener: ProductOnClickListener

    init {
        view.findViewById<Button>(R.id.basketBtn).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.favoriteIv).setOnClickListener(this)
        view.findViewById<ImageButton>(R.id.addButn).setOnClickListener(this)
        view.findViewById<ImageButton>(R.id.removeBtn).setOnClickListener(this)
        view.findViewById<ImageButton>(R.id.cancelBnt).setOnClickListener(this)
        view.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        v?.setUpClickListener(mProduct, mOnclickListener)
    }

    override fun bind(product: Product, onclickListener: ProductOnClickListener, priceFactory: PriceFactory) {
        mProduct = product
        mOnclickListener = onclickListener

        // The favorite icon is hidden here, although the listener attached to it in init stays in
        // place. The cancel control stays visible instead.
        view.findViewById<ImageView>(R.id.favoriteIv).visibility = View.GONE

        view.setUpProductData(product, priceFactory)
    }
}
