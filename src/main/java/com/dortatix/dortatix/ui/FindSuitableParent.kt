/*
 * Walks up from the view through its parents and returns the first CoordinatorLayout or the
 * FrameLayout with the content id; if neither turns up, it returns the last other FrameLayout
 * passed, which is the topmost one, or null.
 */
package com.dortatix.dortatix.ui

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout

fun View.findSuitableParent(): ViewGroup? {
    var view: View? = this
    var fallback: ViewGroup? = null

    do {
        if (view is CoordinatorLayout) {
            return view
        } else if (view is FrameLayout) {
            if (view.id == android.R.id.content) {
                return view
            } else {
                fallback = view
            }
        }

        if (view?.parent is View) {
            view = view?.parent as View
        } else {
            view = null
        }

    } while (view != null)
    return fallback
}
