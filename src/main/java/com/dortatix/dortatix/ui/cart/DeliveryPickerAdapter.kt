/*
 * Lists delivery options as strings with at most one row highlighted. A tap only reports the row
 * position to onClick and does not change the highlight. updateSelected moves the highlight, and
 * bind compares each row's position with selectedIndex to decide whether the row is drawn as
 * selected.
 */
package com.dortatix.dortatix.ui.cart

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dortatix.dortatix.R

class DeliveryPickerAdapter(
    private val items: List<String>,
    private val onClick: (position: Int) -> Unit
) : RecyclerView.Adapter<DeliveryPickerAdapter.ViewHolder>() {

    /**
     * A value of -1 means no row is highlighted yet.
     */
    private var selectedIndex = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_delivery_selection, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Example: with row 2 highlighted, updateSelected(4) redraws rows 2 and 4. On the first call
     * only the new row is redrawn, because the old index is -1.
     */
    fun updateSelected(selected: Int) {
        val oldSelected = selectedIndex
        selectedIndex = selected
        if (oldSelected > -1) {
            notifyItemChanged(oldSelected)
        }
        notifyItemChanged(selectedIndex)
    }

    inner class ViewHolder internal constructor(val view: View) : RecyclerView.ViewHolder(view) {
        fun bind(item: String) {
            with(view.findViewById<TextView>(R.id.title_text)) {
                // An empty string shows the R.string.text_nearest label instead of blank text.
                text = if (item.isEmpty()) view.context.getString(R.string.text_nearest) else item
            }
            view.isSelected = adapterPosition == selectedIndex
        }

        init {

            view.setOnClickListener { onClick.invoke(adapterPosition) }
        }
    }
}
