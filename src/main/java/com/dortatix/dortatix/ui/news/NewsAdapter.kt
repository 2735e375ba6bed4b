/*
 * Shows news items in a RecyclerView through a ListAdapter, which uses NewsDiffer to work out what
 * changed between submitted lists. Each row inflates item_news, and bind fills in the title, date,
 * annotation and optional photo. A tap on a row passes the row's adapter position to the onExpand
 * callback supplied by the owner, which decides what expanding means.
 */
package com.dortatix.dortatix.ui.news

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.dortatix.dortatix.R
import com.dortatix.dortatix.data.model.NewsModel
import com.dortatix.dortatix.ui.loadImage

import kotlinx.android.synthetic.main.item_news.view.*

class NewsAdapter(
    private val onExpand: (Int) -> Unit
) : ListAdapter<NewsModel, NewsAdapter.NewsViewHolder>(NewsDiffer()) {

    // Passes the list straight to ListAdapter, which diffs it off the main thread before updating
    // rows.
    override fun submitList(list: List<NewsModel>?) {
        super.submitList(list)
    }

    // attachToRoot is false because RecyclerView attaches the row view itself.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsViewHolder =
        NewsViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_news, parent, false),
            onExpand
        )

    override fun onBindViewHolder(holder: NewsViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class NewsViewHolder(
        view: View,
        onExpand: (Int) -> Unit
    ) : RecyclerView.ViewHolder(view) {

        private var item: NewsModel? = null

        init {
            // adapterPosition is read when the tap happens, not when the holder is built, so moved
            // rows report their current index; it can be NO_POSITION while the row is being
            // removed.
            itemView.setOnClickListener { onExpand(adapterPosition) }
        }

        /**
         * Holders are recycled, so every view is set on each bind.
         */
        fun bind(item: NewsModel) {
            this.item = item
            itemView.tv_news_title.text = item.title
            itemView.tv_news_date.text = item.dt
            itemView.tv_news_body.text = item.anno
            // The photo card is shown only when the item has an image; an empty img hides it.
            if (!item.img.isNullOrEmpty()) {
                itemView.card_news_photo.visibility = View.VISIBLE
                itemView.img_news_photo.loadImage(item.img)
            } else {
                // Without this branch, a recycled row could keep showing the previous item's
                // photo.
                itemView.card_news_photo.visibility = View.GONE
            }
        }
    }
}
