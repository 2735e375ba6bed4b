/*
 * Shows Ingredient items in a RecyclerView. updateData replaces the whole list and redraws every
 * row. onCreateViewHolder inflates an item_ingredient row, and onBindViewHolder fills it with the
 * ingredient's image and its name broken into lines.
 */
package com.dortatix.dortatix.ui.details

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dortatix.dortatix.R
import com.dortatix.dortatix.ui.loadImageFitCenterCrop

class IngredientsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * This is the backing list read by getItemCount and onBindViewHolder, and updateData is what
     * notifies the view after changing it.
     */
    val ingredients = mutableListOf<Ingredient>()

    /**
     * Copies the elements into ingredients, so later edits to the caller's list do not reach the
     * adapter, and an empty list clears all rows.
     */
    fun updateData(list: List<Ingredient>) {
        ingredients.clear()
        ingredients.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_ingredient, parent, false)
        return IngredientsViewHolder(view)
    }

    override fun getItemCount(): Int {
        return ingredients.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates IngredientsViewHolder,
        // whatever viewType is.
        val ingredient = ingredients[position]
        (holder as IngredientsViewHolder).bind(ingredient)
    }

    inner class IngredientsViewHolder(val view: View) :
        RecyclerView.ViewHolder(view) {
        fun bind(ingredient: Ingredient) {
            view.findViewById<ImageView>(R.id.imageView3).loadImageFitCenterCrop(ingredient.imagePath)
            // Words shorter than 3 characters stay on the same line as the next word
            view.findViewById<TextView>(R.id.textView2).text = ingredient.name.split(" ").fold(StringBuffer()) { acc, s ->
                if (s.length < 3)
                    // Every word gets a trailing space or newline, so "Bag of rice" becomes
                    // "Bag\nof rice\n", which ends with a line break.
                    acc.append(s).append(" ")
                else
                    acc.append(s).append("\n")
            }
        }
    }
}
