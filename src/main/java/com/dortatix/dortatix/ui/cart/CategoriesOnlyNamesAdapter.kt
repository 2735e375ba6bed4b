/*
 * Shows GoodsCategory entries as title rows and reports which one was tapped. updateData replaces
 * the contents of the shared categories list. On a click, a view holder looks up its category in
 * that same list through adapterPosition and passes it to onItemClick.
 */
package com.dortatix.dortatix.ui.cart

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dortatix.dortatix.R
import com.dortatix.dortatix.ui.start.GoodsCategory

class CategoriesOnlyNamesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val categories = mutableListOf<GoodsCategory>()

    fun updateData(list: List<GoodsCategory>) {
        categories.clear()
        categories.addAll(list)
        // The whole list is replaced, so every row is redrawn instead of diffing the changes.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int =categories.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_category_name, parent, false)
        return CategoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as CategoryViewHolder).bind(categories[position])
    }

    /**
     * This is lateinit, so a tap before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onItemClick: (item: GoodsCategory) -> Unit

    inner class CategoryViewHolder(private val view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        init {
            // The listener goes on the title view only, and once per holder, so later rebinds do
            // not attach it again.
            view.findViewById<TextView>(R.id.title).setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            onItemClick.invoke(categories[adapterPosition])
        }

        fun bind(goodsCategory: GoodsCategory) {
            with(view.findViewById<TextView>(R.id.title)) {
                // The category's name is a string resource id, which is resolved here through the
                // view's context.
                text = view.context.getString(goodsCategory.name)
            }
        }
    }
}
