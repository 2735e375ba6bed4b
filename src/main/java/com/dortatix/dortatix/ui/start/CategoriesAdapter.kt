/*
 * Shows a list of GoodsCategory items, each as an image and a title. It reports a tapped item
 * through the onItemClick callback. updateData replaces the whole list and redraws everything, and
 * the view holders read from this same list.
 */
package com.dortatix.dortatix.ui.start

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dortatix.dortatix.R

class CategoriesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This must be set before the first tap; reading an unset lateinit throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onItemClick: (GoodsCategory) -> Unit

    val categories: MutableList<GoodsCategory> = ArrayList()

    /**
     * The list contents are replaced in place, and notifyDataSetChanged rebinds every visible row
     * because no per-item change is reported.
     */
    fun updateData(list: List<GoodsCategory>) {
        categories.clear()
        categories.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_category, parent, false)
        return CategoryViewHolder(view)
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as CategoryViewHolder).bind(categories[position])
    }

    inner class CategoryViewHolder(private val view: View) : RecyclerView.ViewHolder(view),
        View.OnClickListener {
        init {
            view.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // Looks up the item by the holder's current adapter position in the shared list, so
            // the callback gets what is shown now.
            onItemClick(categories[adapterPosition])
        }

        fun bind(goodsCategory: GoodsCategory) {
            // res is used as a drawable resource id and name as a string resource id, which is
            // resolved through the item view's context.
            view.findViewById<ImageView>(R.id.image).setImageResource(goodsCategory.res)
            view.findViewById<TextView>(R.id.title).apply {
                text = view.context.getString(goodsCategory.name)
            }
        }
    }
}
