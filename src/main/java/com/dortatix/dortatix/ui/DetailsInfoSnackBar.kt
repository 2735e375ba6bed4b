/*
 * Shows the nutrition panel from DetailsView as a snackbar: make finds a parent above the given
 * view, builds and fills a DetailsView, and wraps it in a bar that stays until dismissed.
 */
package com.dortatix.dortatix.ui

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.dortatix.dortatix.R

/**
 * The DetailsView serves both as the content view and as its animation callback.
 */
class DetailsInfoSnackBar(parent: ViewGroup, content: DetailsView) : BaseTransientBottomBar<DetailsInfoSnackBar>(parent, content, content) {

    init{
        view.setBackgroundColor(ContextCompat.getColor(view.context, R.color.snackbar_background_transperant))
        view.setPadding(0, 0, 0, 0)
        duration = BaseTransientBottomBar.LENGTH_INDEFINITE
    }


    companion object {
        fun make(
            view: View,
            proteins: String,
            carbohydrates: String,
            fats: String,
            calories: String
        ): DetailsInfoSnackBar? {
            val parent = view.findSuitableParent()
            // Returns null when no CoordinatorLayout or FrameLayout lies above the view, so
            // callers must handle a missing bar.
            return parent?.let {
                val customView = DetailsView(view.context)
                customView.setUp(proteins, carbohydrates, fats, calories)
                return DetailsInfoSnackBar(it, customView)
            }
        }

    }
}
