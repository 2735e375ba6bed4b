/*
 * Shows a fixed list of Link rows in a RecyclerView and passes each click to the caller's openFun
 * callback. The list is given once at construction and only read by position and size. Nothing
 * here calls a notify method, so the rows reflect that list as it was given.
 */
package com.dortatix.dortatix.ui.cabinet

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dortatix.dortatix.R

class LinksAdapter(private val links: List<Link>, private val openFun: (String, String) -> Unit) : RecyclerView.Adapter<LinksAdapter.LinkViewHolder>() {

    inner class LinkViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * The whole row is clickable, not just the text, and opens link.url through openFun (url, then title).
         */
        fun bind(link: Link) = with(itemView) {
            findViewById<TextView>(R.id.item).apply {
                text = link.text
            }
            setOnClickListener {
                openFun(link.url, link.text)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LinkViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_additional_links, parent, false)
        return LinkViewHolder(view)
    }

    override fun onBindViewHolder(holder: LinkViewHolder, position: Int) {
        // Indexing by position stays in range because getItemCount reports links.size.
        holder.bind(links[position])
    }

    override fun getItemCount() = links.size
}
