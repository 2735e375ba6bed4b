/*
 * Binds a list of Address values into item_delivery_adress rows. Each holder routes both a tap on
 * the row and a tap on its edit button to the same onClickAddress callback. The callback gets no
 * position or address, so the caller cannot tell from it which row was pressed.
 */
package com.dortatix.dortatix.ui.cabinet

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dortatix.dortatix.R
import com.dortatix.dortatix.data.model.Address

class AddressAdapter(private val address : ArrayList<Address>) :
    RecyclerView.Adapter<AddressAdapter.AddressViewHolder>() {

    /**
     * Lateinit, so it must be assigned before the first row or edit button is tapped, or the click
     * throws UninitializedPropertyAccessException.
     */
    lateinit var onClickAddress: () -> Unit

    inner class AddressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        init {
            itemView.setOnClickListener(this)
            itemView.findViewById<ImageButton>(R.id.editPersonalAddressBtn).setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            onClickAddress()
        }

        fun bind(address: Address) {
            itemView.findViewById<TextView>(R.id.address_street_tv).text = address.street
            // The apartment suffix is added only when apartment is neither null nor empty. For
            // example, house "5" with apartment "12" shows "5 / кв. 12", while house "5" with no
            // apartment shows "5 " with a trailing space.
            val apartmentTV = if (!address.apartment.isNullOrEmpty()) {
                "/ кв. ${address.apartment}"
            } else ""
            itemView.findViewById<TextView>(R.id.other_part_of_address_tv).text =
                address.house + " " + apartmentTV
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressViewHolder {
        val itemViewHolder = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_delivery_adress, parent, false);
        return AddressViewHolder(itemViewHolder)
    }

    override fun getItemCount() = address.size

    override fun onBindViewHolder(holder: AddressViewHolder, position: Int) {
        holder.bind(address[position])
    }

}
