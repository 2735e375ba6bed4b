/*
 * Shows one Product in the category list and forwards taps on the card and on its basket,
 * favorite, add and remove controls to a ProductOnClickListener. The constructor registers this
 * holder once as the listener on those views. bind must run before any tap, because onClick reads
 * the lateinit product and listener that bind stores.
 */
package com.dortatix.dortatix.ui.category

import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import com.dortatix.dortatix.R
import com.dortatix.dortatix.ui.PriceFactory
import com.dortatix.dortatix.ui.models.Product

class CategoryViewHolder(private val view: View) : BaseProductViewHolder(view), View.OnClickListener {
    override lateinit var mProduct: Product
    override lateinit var mOnclickListener: ProductOnClickListener

    init {
        view.findViewById<Button>(R.id.basketBtn).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.favoriteIv).setOnClickListener(this)
        view.findViewById<ImageButton>(R.id.addButn).setOnClickListener(this)
        view.findViewById<ImageButton>(R.id.removeBtn).setOnClickListener(this)
        view.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // All registered views share this single handler, and setUpClickListener receives the
        // tapped view together with the current product and listener.
        v?.setUpClickListener(mProduct, mOnclickListener)
    }

    override fun bind(product: Product, onclickListener: ProductOnClickListener, priceFactory: PriceFactory) {
        mProduct = product
        mOnclickListener = onclickListener

        val cancelBtn = view.findViewById<ImageButton>(R.id.cancelBnt)
        // The cancel control is hidden here and is never given a listener in this holder.
        cancelBtn.visibility = View.GONE

        view.setUpProductData(product, priceFactory)
    }
}
