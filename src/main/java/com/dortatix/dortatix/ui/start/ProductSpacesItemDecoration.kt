package com.dortatix.dortatix.ui.start

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dortatix.dortatix.R

/**
 * Gaps of a 2-column product grid, spacing_small (4dp) on every side of an item.
 */
class ProductSpacesItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val space = parent.resources.getDimensionPixelSize(R.dimen.spacing_small)
        outRect.set(space, space, space, space)
    }
}
