package com.dortatix.dortatix.ui.start

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Gaps of the 2-column category grid: space around each item, halved between the two columns.
 */
class CategorySpacesItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val column = parent.getChildAdapterPosition(view) % 2
        outRect.left = if (column == 0) space else space / 2
        outRect.right = if (column == 0) space / 2 else space
        outRect.top = space / 2
        outRect.bottom = space / 2
    }
}
