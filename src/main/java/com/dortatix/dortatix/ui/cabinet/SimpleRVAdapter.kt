/*
 * Shows each order item as a bare ImageView cell and loads the item's image into it on bind. The
 * holder casts its root view to ImageView, so it relies on onCreateViewHolder building an
 * ImageView as the root.
 */
package com.dortatix.dortatix.ui.cabinet

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dortatix.dortatix.ui.countPixelsFromDp
import com.dortatix.dortatix.ui.loadImage

/**Адаптер, отображающий изображения позиций заказа*/
class SimpleRVAdapter(private val dataSource: List<OrderItem>) :
    RecyclerView.Adapter<SimpleRVAdapter.SimpleViewHolder>() {

    class SimpleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imageView: ImageView = itemView as ImageView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val view = ImageView(parent.context)

        //ширина изображения
        val imageWidth = view.context.countPixelsFromDp(66)
        // Задаем длину и ширину view
        view.adjustViewBounds = true
        // With adjustViewBounds on, the two 66 dp caps keep the image within a square while
        // keeping its aspect ratio.
        view.maxWidth = imageWidth
        view.maxHeight = imageWidth

        return SimpleViewHolder(view)
    }

    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {
        holder.imageView.loadImage( dataSource[position].image)
    }

    override fun getItemCount(): Int  = dataSource.size

}
