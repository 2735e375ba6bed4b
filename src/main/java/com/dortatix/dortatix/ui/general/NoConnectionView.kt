/*
 * A connection-error view that inflates view_no_connection into itself. Tapping its retry button
 * runs retryAction, if one is set, and then hides the view.
 */
package com.dortatix.dortatix.ui.general

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button

import androidx.constraintlayout.widget.ConstraintLayout

import com.dortatix.dortatix.R

class NoConnectionView : ConstraintLayout {

    /**
     * All constructors chain to the three-argument one, so the init block runs once whichever is
     * used.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    var retryAction: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_no_connection, this, true)

        findViewById<Button>(R.id.repeatBtn).setOnClickListener {
            retryAction?.invoke()
            // The view is hidden even when no retryAction is set.
            visibility = View.GONE
        }
    }
}
