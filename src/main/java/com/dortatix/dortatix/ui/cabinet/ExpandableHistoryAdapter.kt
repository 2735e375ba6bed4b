/*
 * Shows past orders as rows that switch between a horizontal preview of their items and an
 * expanded detail list with cart and favorites buttons. setup replaces the stored list and lets
 * DiffUtil send the row updates. The expanded flag is kept on each OrdersHistory, so a tap on a
 * row or its preview flips that flag and rebinds the row, and bind then chooses which inner list
 * to build. Both lateinit callbacks must be set before a button in an expanded row is tapped, or
 * reading them throws UninitializedPropertyAccessException.
 */
package com.dortatix.dortatix.ui.cabinet

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.dortatix.dortatix.R
import com.dortatix.dortatix.navigateDeepLinkDetails
import com.dortatix.dortatix.ui.PriceFactory

import org.koin.core.KoinComponent
import org.koin.core.inject

class ExpandableHistoryAdapter : RecyclerView.Adapter<ExpandableHistoryAdapter.OrderViewHolder>(), KoinComponent {
    /**
     * Holds the rows, including each row's expanded flag, and is the list that every position
     * index refers to.
     */
    private val orderList = mutableListOf<OrdersHistory>()
    /**
     * Gets the items of the order whose cart button was tapped.
     */
    lateinit var addToCartClickListener: (List<OrderItem>) -> Unit
    lateinit var addToFavoritesClickListener: (List<OrderItem>) -> Unit

    /**
     * Koin resolves this lazily, on the first bind that formats a total.
     */
    private val priceFactory by inject<PriceFactory>()

    private fun notifyChanges(oldList: List<*>, newList: List<*>) {
        val result = DiffUtil.calculateDiff(
                object : DiffUtil.Callback() {
                    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                        val oldOrder = oldList[oldItemPosition]
                        val newOrder = newList[newItemPosition]
                        // Rows are matched by id only, and an entry that is not an OrdersHistory
                        // never matches.
                        return if (oldOrder is OrdersHistory && newOrder is OrdersHistory)
                            oldOrder.id == newOrder.id
                        else {
                            false
                        }
                    }

                    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                            oldList[oldItemPosition] == newList[newItemPosition]

                    override fun getOldListSize(): Int = oldList.size

                    override fun getNewListSize(): Int = newList.size
                }
        )
        result.dispatchUpdatesTo(this)
    }

    fun setup(list: List<OrdersHistory>) {
        // The old rows are copied first because orderList is cleared next, and diffing orderList
        // itself would compare the new contents with themselves.
        val oldItems = mutableListOf<OrdersHistory>().apply { addAll(orderList) }
        orderList.clear()
        orderList.addAll(list)
        // The caller's list now has the same elements as orderList, so the updates sent match what
        // getItemCount returns.
        notifyChanges(oldItems, list)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder {
        return OrderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_history, parent, false))
    }

    override fun getItemCount(): Int {
        return orderList.size
    }

    override fun onBindViewHolder(holder: OrderViewHolder, position: Int) {
        holder.bind(orderList[position])
        // Tapping the row flips the stored flag and rebinds that position, which swaps the
        // collapsed and expanded views. The position is read at tap time, as below.
        holder.itemView.setOnClickListener {
            orderList[holder.adapterPosition].isExpanded = !orderList[holder.adapterPosition].isExpanded
            notifyItemChanged(holder.adapterPosition)
        }
        // A touch on the collapsed preview list toggles the order the same way as a click on the row.
        // The listener of an earlier bind is removed first, so a reused row holds only one.
        val collapsedRecycler = holder.view.findViewById<RecyclerView>(R.id.collapsed_recycler)
        holder.touchListener?.let { collapsedRecycler.removeOnItemTouchListener(it) }
        holder.touchListener = object : RecyclerView.OnItemTouchListener {
            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
                if (e.action == MotionEvent.ACTION_DOWN) {
                    orderList[holder.adapterPosition].isExpanded = !orderList[holder.adapterPosition].isExpanded
                    notifyItemChanged(holder.adapterPosition)
                }
            }

            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                // Returning true on ACTION_DOWN takes the gesture from the preview list's own
                // handling, so the touch opens the order instead.
                return e.action == MotionEvent.ACTION_DOWN
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
        }.also { collapsedRecycler.addOnItemTouchListener(it) }
    }

    /**
     * The holder is inner so it can use the adapter's priceFactory and its click callbacks.
     */
    inner class OrderViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The listener added by the last bind is kept here so the next bind of this reused view
         * can remove it.
         */
        var touchListener: RecyclerView.OnItemTouchListener? = null

        fun bind(order: OrdersHistory) {
            view.apply {
                findViewById<TextView>(R.id.orderNumberTv).text = "#${order.id}"
                findViewById<TextView>(R.id.dateTv).text = order.date
                findViewById<TextView>(R.id.quantityTv).text = order.qty.toString()
                findViewById<TextView>(R.id.statusTv).setText(order.status.text)
                findViewById<TextView>(R.id.statusTv).setTextColor(ContextCompat.getColor(context, order.status.color))
                findViewById<TextView>(R.id.totalPriseTv).text = priceFactory.makePriseStr(order.summ.toString())
                // This one flag sets the arrow, which section is visible and which inner list gets
                // filled.
                val expanded = order.isExpanded
                findViewById<ImageView>(R.id.viewMoreBtn).run {
                    RecyclerAnimation.toggleArrow(this, expanded)
                }
                findViewById<ConstraintLayout>(R.id.expanded_layout).also {
                    it.apply {
                        this@OrderViewHolder.view.findViewById<RecyclerView>(R.id.collapsed_recycler).let { v ->
                            toggleLayout(expanded, this@OrderViewHolder.view, it, v)
                        }
                    }
                }
                // Only the visible inner list gets a new adapter, and the hidden one keeps
                // whatever an earlier bind set.
                when (expanded) {
                    true -> setUpExpanded(order)
                    false -> setUpCollapsed(order)
                }
            }
        }

        private fun setUpCollapsed(order: OrdersHistory) {
            view.findViewById<RecyclerView>(R.id.collapsed_recycler).apply {
                adapter = SimpleRVAdapter(order.order)
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                setHasFixedSize(true)
            }
        }

        private fun setUpExpanded(order: OrdersHistory) {
            view.findViewById<RecyclerView>(R.id.details_recycler).apply {
                // Each expanded bind makes a new adapter, and a tap on one of its items opens the
                // deep link from this row's view.
                adapter = DetailsProductAdapter(order.order).apply { onItemClick = { view.navigateDeepLinkDetails(it) } }
                layoutManager = LinearLayoutManager(context)
                setHasFixedSize(true)
            }
            // The listeners capture this bind's order and are replaced each time the row is bound
            // expanded.
            view.findViewById<MaterialButton>(R.id.toCartButn).setOnClickListener {
                addToCartClickListener.invoke(order.order)
            }
            view.findViewById<MaterialButton>(R.id.toFavoritesButn).setOnClickListener {
                addToFavoritesClickListener.invoke(order.order)
            }
        }

        /**
         * Shows exactly one of the expanded layout and the preview list, and returns the flag it
         * was given.
         */
        private fun toggleLayout(isExpanded: Boolean, v: View, layoutExpand: ConstraintLayout, collapsedView: View): Boolean {
            return if (isExpanded) {
                collapsedView.visibility = View.GONE
                layoutExpand.visibility = View.VISIBLE
                true
            } else {
                layoutExpand.visibility = View.GONE
                collapsedView.visibility = View.VISIBLE
                false
            }
        }
    }
}
