/*
 * Makes a bottom-sheet dialog open fully expanded and never rest partway: on show it expands the
 * sheet, and states that would leave it collapsed or half-expanded are turned into hidden.
 */
package com.dortatix.dortatix.ui

import android.view.View
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dortatix.dortatix.R

fun BottomSheetDialog.setAlwaysExpanded() {

    // This replaces any show listener set earlier, and must be called before show for the sheet to
    // expand.
    setOnShowListener {
        // Get the BottomSheetBehavior
        val bottomSheet =
            findViewById<FrameLayout>(R.id.design_bottom_sheet)

        val behavior = BottomSheetBehavior.from(bottomSheet!!)
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {

                when (newState) {
                    // A drag from expanded down to collapsed therefore ends with the sheet hidden
                    // instead.
                    BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                        behavior.state = BottomSheetBehavior.STATE_HIDDEN
                    }
                }
            }
        })
        // tell the BottomSheetBehavior that you want the BottomSheet to be expanded
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

}
