/*
 * Animates a view's height open or shut and rotates an arrow view. Each height animation is an
 * Animation subclass that rewrites layoutParams.height on every frame and requests a layout. Its
 * duration comes from the pixel height divided by screen density.
 */
package com.dortatix.dortatix.ui.cabinet

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation

object RecyclerAnimation {

    private fun expandAction(view: View): Animation {
        // Learns the content's natural height at the parent's exact width before the height is
        // zeroed below.
        view.measure(
            View.MeasureSpec.makeMeasureSpec((view.parent as View).width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val targetHeight = view.measuredHeight

        view.layoutParams.height = 0
        view.visibility = View.VISIBLE
        val animation: Animation = object : Animation() {
            override fun applyTransformation(
                interpolatedTime: Float,
                t: Transformation
            ) {
                // Grows linearly, e.g. 200 px at time 0.25 gives 50 px; the last frame switches to
                // WRAP_CONTENT so later content changes still resize the view.
                view.layoutParams.height =
                    if (interpolatedTime == 1f) ViewGroup.LayoutParams.WRAP_CONTENT
                    else (targetHeight * interpolatedTime).toInt()
                view.requestLayout()
            }
        }

        // Expansion speed of 1dp/ms
        animation.duration = (targetHeight / view.context.resources.displayMetrics.density).toLong()
        // Example duration: 300 px at density 2.0 gives 150 ms.
        view.startAnimation(animation)
        return animation
    }


    fun expand(view: View) = view.startAnimation(expandAction(view))

    fun collapse(view: View) {
        // This is quite easy to animate programmatically. You just have to look at
        // the type of animation you want then find its superclass. In this case, the
        // class is Animation and we are overriding the applytransformation method.
        val targetHeight = view.measuredHeight

        // Shrinks from the last measured height, e.g. 200 px at time 0.25 leaves 150 px, and hides
        // the view with GONE on the final frame instead of sizing it to zero.
        val a: Animation = object : Animation() {
            override fun applyTransformation(
                interpolatedTime: Float,
                t: Transformation
            ) {
                if (interpolatedTime == 1f) {
                    view.visibility = View.GONE
                } else {
                    view.layoutParams.height = targetHeight - (targetHeight * interpolatedTime).toInt()
                    view.requestLayout()
                }
            }
        }

        // Collapse speed of 1dp/ms
        a.duration = (targetHeight / view.context.resources.displayMetrics.density).toLong()
        view.startAnimation(a)
    }

    /**
     * Turns the arrow to 180 degrees when expanded and back to 0 otherwise, over 300 ms, and
     * returns the given state.
     */
    fun toggleArrow(view: View, isExpanded: Boolean): Boolean {
        return if (isExpanded) {
            view.animate().setDuration(300).rotation(180f)
            true
        } else {
            view.animate().setDuration(300).rotation(0f)
            false
        }
    }

}
