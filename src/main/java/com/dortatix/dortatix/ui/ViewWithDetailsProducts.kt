/*
 * A ConstraintLayout that shows a snackbar with proteins, carbohydrates, fats and calories, and
 * closes it on the next touch anywhere inside the layout.
 */
package com.dortatix.dortatix.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout

class ViewWithDetailsProducts : ConstraintLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, style: Int) : super(
        context,
        attributeSet,
        style
    )

    /**
     * Holds the snackbar from the latest showDialog call, so a touch can dismiss it.
     */
    private var snackBar: DetailsInfoSnackBar? = null

    fun showDialog(
        parentView: ViewGroup,
        proteins: String,
        carbohydrates: String,
        fats: String,
        calories: String
    ) {
        snackBar = null
        snackBar = DetailsInfoSnackBar.make(parentView, proteins, carbohydrates, fats, calories)
        snackBar?.show()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Intercept runs before the children see the touch, so any tap closes the snackbar, while
        // returning super leaves the children's own touch handling unchanged.
        snackBar?.dismiss()
        return super.onInterceptTouchEvent(ev)
    }

}
