/*
 * Tells DiffUtil that news entries are the same item when their ids match, and unchanged only when
 * the whole models are equal.
 */
package com.dortatix.dortatix.ui.news

import androidx.recyclerview.widget.DiffUtil
import com.dortatix.dortatix.data.model.NewsModel

class NewsDiffer : DiffUtil.ItemCallback<NewsModel>() {
    override fun areItemsTheSame(oldItem: NewsModel, newItem: NewsModel): Boolean =
        oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: NewsModel, newItem: NewsModel): Boolean =
        oldItem == newItem
}
