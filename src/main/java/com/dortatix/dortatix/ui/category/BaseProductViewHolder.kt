package com.dortatix.dortatix.ui.category

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dortatix.dortatix.ui.PriceFactory
import com.dortatix.dortatix.ui.models.Product

/**
 * A product row: bind shows the product and routes its clicks to the listener.
 */
abstract class BaseProductViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    abstract var mProduct: Product
    abstract var mOnclickListener: ProductOnClickListener

    abstract fun bind(product: Product, onclickListener: ProductOnClickListener, priceFactory: PriceFactory)
}
