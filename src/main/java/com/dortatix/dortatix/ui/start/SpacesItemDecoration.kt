/*
 * Adds leading space to every item: the top in a vertical list, the left in a horizontal one. The
 * last adapter item also gets trailing space. For example, three horizontal items with
 * spaceHorizontal 10 each get left 10, and the third also gets right 10. It only works with a
 * LinearLayoutManager and an adapter attached.
 */
package com.dortatix.dortatix.ui.start

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.VERTICAL

class SpacesItemDecoration(
    private val spaceHorizontal: Int,
    private val spaceVertical: Int,
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)

        // This test holds for every layout position, so each item gets the leading space.
        if (parent.getChildLayoutPosition(view) < 1 || parent.getChildLayoutPosition(view) >= 1) {
            if (getOrientation(parent) == VERTICAL) {
                outRect.top = spaceVertical
            } else {
                outRect.left = spaceHorizontal
            }
        }

        // The adapter position is compared with itemCount minus one, so only the final adapter
        // item gets the trailing space.
        if (parent.getChildAdapterPosition(view) == getTotalItemCount(parent) - 1) {
            if (getOrientation(parent) == VERTICAL) {
                outRect.bottom = spaceVertical
            } else {
                outRect.right = spaceHorizontal
            }
        }
    }

    private fun getTotalItemCount(parent: RecyclerView): Int {
        val adapter = parent.adapter
        // The !! throws a NullPointerException when the RecyclerView has no adapter.
        return adapter!!.itemCount
    }

    private fun getOrientation(parent: RecyclerView): Int {
        // Subclasses of LinearLayoutManager also pass this check. Any other layout manager throws
        // IllegalStateException.
        if (parent.layoutManager is LinearLayoutManager) {
            val layoutManager = parent.layoutManager as LinearLayoutManager?
            return layoutManager!!.orientation
        } else {
            throw IllegalStateException("SpaceItemDecoration can only be used with a LinearLayoutManager.")
        }
    }
}
