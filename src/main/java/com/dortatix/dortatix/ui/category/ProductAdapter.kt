/*
 * Feeds a RecyclerView with a mixed list of favorite and plain products and picks a favorites
 * holder or a category holder for each item. updateData swaps in a new list, and DiffUtil works
 * out the change events against a copy of the old list. The view type comes from each item's class
 * and the constructor orientation, and ProductViewHolderFactory turns that type into a holder.
 * Binding passes the shared click listener and a PriceFactory taken from Koin, so onclickListener
 * must be set before the first bind.
 */
package com.dortatix.dortatix.ui.category

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.dortatix.dortatix.ui.PriceFactory
import com.dortatix.dortatix.ui.models.FavoriteProduct
import com.dortatix.dortatix.ui.models.Product
import org.koin.core.KoinComponent

class ProductAdapter(val orientation: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), KoinComponent {
    private val list: MutableList<Any> = mutableListOf()
    // The root scope is taken at construction; the factory itself is resolved on first use.
    private val priceFactory: PriceFactory by getKoin().rootScope.let { scope ->
        lazy { scope.get<PriceFactory>(PriceFactory::class, null, null) }
    }
    lateinit var onclickListener: ProductOnClickListener

    fun updateData(newList: List<Any>) {
        // The old contents are copied before clearing because the diff needs the previous list,
        // and this.list is changed in place.
        val list = ArrayList(list)
        this.list.clear()
        this.list.addAll(newList)

        notifyChanges(list, this.list)
    }

    private fun notifyChanges(oldList: List<Any>, newList: List<Any>) {
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize(): Int = oldList.size

            override fun getNewListSize(): Int = newList.size

            // Items count as the same only when both pass the same type check and their ids are
            // equal. Any other pairing falls to false, so DiffUtil reports a removal and an
            // insertion instead of a change.
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val oldItem = oldList[oldItemPosition]
                val newItem = newList[newItemPosition]

                return when {
                    (oldItem is Product && newItem is Product) -> {
                        oldItem.id == newItem.id
                    }
                    (oldItem is FavoriteProduct && newItem is FavoriteProduct) -> {
                        oldItem.id == newItem.id
                    }
                    else -> false
                }
            }

            // Contents are compared with equals. When equals returns false for two items with a
            // matching id, DiffUtil sends a change event and that row is rebound.
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                oldList[oldItemPosition] == newList[newItemPosition]
        }).dispatchUpdatesTo(this)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // View types: 101 favorites, 100 full screen, 111 triple column
        when (getItemViewType(position)) {
            FAVORITE_VIEW_TYPE -> {
                val mHolder = (holder as FavoritesViewHolder)
                val product = (list[position] as Product)
                mHolder.bind(product, onclickListener, priceFactory)
            }
            PRODUCT_VIEW_TYPE_VERTICAL -> {
                val mHolder = (holder as CategoryViewHolder)
                val product = (list[position] as Product)
                mHolder.bind(product, onclickListener, priceFactory)
            }
            PRODUCT_VIEW_TYPE_HORIZONTAL -> {
                val mHolder = (holder as CategoryViewHolder)
                val product = (list[position] as Product)
                mHolder.bind(product, onclickListener, priceFactory)
            }
        }
    }

    /**
     * The FavoriteProduct check comes before the Product check. Plain products are then split by
     * the constructor orientation, and any other orientation or item class throws.
     */
    override fun getItemViewType(position: Int): Int {
        return when (list[position]) {
            is FavoriteProduct -> FAVORITE_VIEW_TYPE
            is Product -> {
                when (orientation) {
                    ORIENTATION_HORIZONTAL -> PRODUCT_VIEW_TYPE_HORIZONTAL
                    ORIENTATION_VERTICAL -> PRODUCT_VIEW_TYPE_VERTICAL
                    else -> throw Exception("Invalid type")
                }
            }
            else -> {
                throw Exception("Invalid type")
            }
        }
    }

    /**
     * The casts in onBindViewHolder depend on this factory returning a FavoritesViewHolder for the
     * favorite type and a CategoryViewHolder for both product types.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ProductViewHolderFactory.createViewHolder(parent, viewType)
    }

    override fun getItemCount() = list.size
}
