package com.dortatix.dortatix.ui.category.prefetcher

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope

/**
 * A view pool filled in advance, so the first rows of a list come from the pool instead of being
 * inflated while the list scrolls. Holders are built against a parent that is never shown, on the
 * calling thread (scope is not used).
 */
class PrefetchRecycledViewPool(private val activity: Activity, scope: CoroutineScope) :
    RecyclerView.RecycledViewPool() {

    private lateinit var fakeParent: ViewGroup
    private val itemViewType = RecyclerView.ViewHolder::class.java.getDeclaredField("mItemViewType")
        .apply { isAccessible = true }

    fun prepare() {
        fakeParent = FrameLayout(activity)
    }

    /**
     * Keeps up to count holders of viewType and builds them now, on the calling thread.
     */
    fun setViewsCount(
        viewType: Int,
        count: Int,
        holderFactory: (fakeParent: ViewGroup, viewType: Int) -> RecyclerView.ViewHolder
    ) {
        setMaxRecycledViews(viewType, count)
        repeat(count - getRecycledViewCount(viewType)) {
            val holder = holderFactory(fakeParent, viewType)
            // The pool files a holder under its view type, which only an adapter sets otherwise.
            itemViewType.setInt(holder, viewType)
            putRecycledView(holder)
        }
    }
}
