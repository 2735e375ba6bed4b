/*
 * Shows a list of Product rows in a RecyclerView, each inflated from item_cart and filled in by
 * its holder's bind. The adapter owns cartItems: updateData replaces the whole list and redraws
 * everything, while getProductOnPosition looks up an item without throwing. Clicks on the minus,
 * plus and remove buttons and on the whole row go through one listener to four callbacks. Prices
 * are formatted by a PriceFactory injected through Koin.
 */
package com.dortatix.dortatix.ui.cart

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dortatix.dortatix.R
import com.dortatix.dortatix.ui.PriceFactory
import com.dortatix.dortatix.ui.loadImageFitCenterCrop
import com.dortatix.dortatix.ui.models.Product

import org.koin.core.KoinComponent
import org.koin.core.inject

import timber.log.Timber

class CartAdapter : RecyclerView.Adapter<CartAdapter.CartViewHolder>(), KoinComponent {

    val cartItems = mutableListOf<Product>()
    /**
     * Callers must assign all four lambdas before any row is clicked, since invoking an unset
     * lateinit one throws UninitializedPropertyAccessException.
     */
    lateinit var plusItemClick: (Product) -> Unit
    lateinit var selectItemClick: (Product) -> Unit
    lateinit var minusItemClick: (Product) -> Unit
    lateinit var removeItemClick: (Product) -> Unit

    private val priceFactory: PriceFactory by inject()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CartViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_cart, parent, false)
        return CartViewHolder(view)
    }

    override fun getItemCount(): Int = cartItems.size

    override fun onBindViewHolder(holder: CartViewHolder, position: Int) {
        val product = cartItems[position]
        holder.bind(product)
    }

    /**
     * A null list is ignored and the current rows stay, while an empty list clears every row.
     */
    fun updateData(list: List<Product>?) {
        if (list == null) return
        cartItems.clear()
        cartItems.addAll(list)
        notifyDataSetChanged()
    }

    fun getProductOnPosition(position: Int): Product? {
        // An out-of-range position, such as 5 in a three-item list, is logged and returns null
        // instead of an exception.
        return try {
            cartItems[position]
        } catch (e: Exception) {
            Timber.e(e, "get product")
            null
        }
    }


    inner class CartViewHolder(val view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        init {
            view.findViewById<ImageButton>(R.id.minusBtn).setOnClickListener(this)
            view.findViewById<ImageButton>(R.id.plusBIv).setOnClickListener(this)
            view.findViewById<ImageButton>(R.id.cancelBnt).setOnClickListener(this)
            view.findViewById<FrameLayout>(R.id.cart_all).setOnClickListener(this)
        }

        override fun onClick(viewClicked: View?) {
            if (viewClicked == null) return
            // adapterPosition can be NO_POSITION (-1) while the list is changing, and getOrNull
            // turns that into null so the click is dropped.
            val product = cartItems.getOrNull(adapterPosition)
            if (product == null) {
                Timber.e("Cart adapter position is $adapterPosition and cartItems size is ${cartItems.size}")
                return
            }
            when (viewClicked.id) {
                R.id.plusBIv -> plusItemClick.invoke(product)
                R.id.minusBtn -> minusItemClick.invoke(product)
                R.id.cancelBnt -> removeItemClick.invoke(product)
                R.id.cart_all -> selectItemClick.invoke(product)
            }
        }

        fun bind(product: Product) {
            view.findViewById<TextView>(R.id.nameTv).text = "${product.name} "
            // Both branches set the weight view because holders are recycled, and skipping the
            // empty case would leave the previous product's weight visible.
            product.weight?.let { w ->
                val weightUnit = when (product.category) {
                    "NO_CATEGORY" -> ""
                    "1" -> {
                        // For category "1" this keeps one digit after the dot: "1.50" has its dot
                        // at 1, so the end index is 3 and the result is "1.5".
                        w.substring(startIndex = 0,
                                endIndex = w.indexOf(".") + 2) + " " + itemView.context.getString(R.string.liters)
                    }
                    else -> {
                        // Drops the fractional part, e.g. "250.0" becomes "250"; "250" stays.
                        w.substringBefore(".") + " " + itemView.context.getString(R.string.grams)
                    }
                }
                view.findViewById<TextView>(R.id.weightTv).text = weightUnit
            } ?: run { view.findViewById<TextView>(R.id.weightTv).text = "" }
            product.price?.let { price ->
                val priceStr = priceFactory.makePriseStr(price)
                view.findViewById<TextView>(R.id.priseTv).text = priceStr
            } ?: run { view.findViewById<TextView>(R.id.priseTv).text = "" }
            view.findViewById<TextView>(R.id.quantity).text = product.quantity.toString()
            // Clearing the Glide target when there is no image stops a recycled row from showing
            // the previous product's picture.
            product.image?.let { view.findViewById<ImageView>(R.id.imageIv).loadImageFitCenterCrop(it) }
                    ?: Glide.with(view).clear(view.findViewById<ImageView>(R.id.imageIv))
        }
    }
}
