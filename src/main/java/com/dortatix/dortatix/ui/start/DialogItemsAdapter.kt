/*
 * Shows a list of pairs as one text row each, but only the first value of each pair is displayed.
 * A tap passes the whole pair to onItemClick, so the second value goes with it unseen. A String
 * first value is shown as it is, and an Int is read as a string resource id. Any other type throws
 * when it is bound.
 */
package com.dortatix.dortatix.ui.start

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dortatix.dortatix.R

class DialogItemsAdapter : RecyclerView.Adapter<DialogItemsAdapter.ItemViewHolder>() {

    /**
     * This must be set before the first tap. It receives the whole Pair, even though it is typed
     * as Any.
     */
    lateinit var onItemClick: (item: Any) -> Unit

    private val data: ArrayList<Pair<Any, Any>> = ArrayList()

    /**
     * Returns the adapter's own list rather than a copy, so any change to it skips
     * notifyDataSetChanged.
     */
    fun getData(): ArrayList<Pair<Any, Any>> = data

    /**
     * Replaces all rows at once and redraws the full list.
     */
    fun updateLocations(newData: List<Pair<Any, Any>>) {
        data.clear()
        data.addAll(newData)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Only the first value is displayed, for example a Pair("English", x) shows "English".
        holder.bind(data[position].first)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_language_and_location, parent, false)
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ItemViewHolder(val view: View) : RecyclerView.ViewHolder(view),
        View.OnClickListener {
        init {
            view.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // Reads the pair through getData at the current adapter position.
            onItemClick(getData()[adapterPosition])
        }

        fun bind(data: Any) {
            // Assigning an Int straight to text would be taken as a number, so Int values are
            // resolved with getString instead.
            when (data) {
                is String -> view.findViewById<TextView>(R.id.item).apply {
                    text = data
                }
                is Int -> view.findViewById<TextView>(R.id.item).apply {
                    text = view.context.getString(data)
                }
                else -> throw IllegalStateException("data is not string and not int $data")
            }
        }
    }
}

/**
 * This deprecated alias is a Triple whose third value may be null.
 */
@Deprecated(message = "use (item: Any) instead")
typealias Pair3<T1, T2> = Triple<T1, T2, T2?>
