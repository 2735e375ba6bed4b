/*
 * Shows the items of one past order in item_order_in_item_history rows. Each row shows the image,
 * the name, a description line that joins the unit price and quantity with parts tinted in the
 * hint colour, and the line total. PriceFactory comes from Koin through KoinComponent. onItemClick
 * gets the item id and must be set before any row is tapped.
 */
package com.dortatix.dortatix.ui.cabinet

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dortatix.dortatix.R
import com.dortatix.dortatix.ui.PriceFactory
import com.dortatix.dortatix.ui.loadImageFitCenterCrop
import org.koin.core.KoinComponent
import org.koin.core.inject

class DetailsProductAdapter (private val dataSource: List<OrderItem>) :
    RecyclerView.Adapter<DetailsProductAdapter.DetailsProductViewHolder>(), KoinComponent {

    lateinit var onItemClick: (String) -> Unit

    private val priceFactory: PriceFactory by inject()

    inner class DetailsProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(orderItem: OrderItem) {
            // The listener is set again on every bind, so a recycled row reports the id of the
            // item it now shows.
            itemView.setOnClickListener { onItemClick(orderItem.id) }
            itemView.findViewById<ImageView>(R.id.productIv).loadImageFitCenterCrop(orderItem.image)
            itemView.findViewById<TextView>(R.id.productTitle).text = orderItem.name
            //описание
            val price = priceFactory.makePriseStr(orderItem.price).toString()
            val qty = orderItem.qty + " " + itemView.context.getString(R.string.text_quantity)
            val wholeText = "$price $qty"
            val stringSpannable = SpannableString(wholeText)
            val spannableForegroundPrice = ForegroundColorSpan(
                ContextCompat.getColor(itemView.context, R.color.cart_colour_hint)
            )
            // Tints the part of the formatted price that lies past the length of priceRounded. For
            // example, with priceRounded of length 3 and a price string of length 9, characters 3
            // to 8 are tinted. If priceRounded is longer than the formatted price, setSpan throws.
            stringSpannable.setSpan(
                spannableForegroundPrice, orderItem.priceRounded.length,
                price.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val spannableForegroundQty = ForegroundColorSpan(
                ContextCompat.getColor(itemView.context, R.color.cart_colour_hint)
            )
            // The span starts after the price, the space and the quantity digits, so only the
            // space and the quantity word are tinted. For example, with a price of length 9 and
            // qty "2", the span starts at 12.
            stringSpannable.setSpan(
                spannableForegroundQty, price.length + 1 + orderItem.qty.length,
                wholeText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            itemView.findViewById<TextView>(R.id.product_description)
                .setText(stringSpannable, TextView.BufferType.SPANNABLE)
            // Line total is the unit price times the quantity, so "2.5" and "4" give 10.0, which
            // is passed as "10.0". Unlike addListToCart, a quantity that does not parse here
            // throws NumberFormatException.
            val totalPrise = orderItem.price.toDouble() * orderItem.qty.toInt()
            itemView.findViewById<TextView>(R.id.product_prise).text =
                priceFactory.makePriseStr(totalPrise.toString())
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DetailsProductViewHolder {
        val itemViewHolder = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_order_in_item_history, parent, false)
        return DetailsProductViewHolder(itemViewHolder)
    }

    override fun onBindViewHolder(holder: DetailsProductViewHolder, position: Int) {
        holder.bind(dataSource [position])
    }

    override fun getItemCount() = dataSource.size

}
