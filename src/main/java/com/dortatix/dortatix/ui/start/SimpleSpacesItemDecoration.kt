/*
 * Adds space after each item on one side and below it, and never above it. By default the space
 * goes on the right; isRevert moves it to the left. For example, (8, 16) gives right 8 and bottom
 * 16, or left 8 when reverted.
 */
package com.dortatix.dortatix.ui.start

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SimpleSpacesItemDecoration(
    private val spaceHorizontal: Int,
    private val spaceVertical: Int,
    val isRevert: Boolean = false,
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        if (isRevert) {
            outRect.left = spaceHorizontal
            outRect.right = 0
            outRect.bottom = spaceVertical
            outRect.top = 0
        } else {
            outRect.left = 0
            outRect.right = spaceHorizontal
            outRect.bottom = spaceVertical
            outRect.top = 0
        }
    }
}
