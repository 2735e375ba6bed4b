/*
 * Each call hands out a fresh generated view id for a view made in code.
 */
package com.dortatix.dortatix.ui.cart

import android.view.View

object TerminalViewIdProvider : () -> Int {
    override fun invoke(): Int {
        return View.generateViewId()
    }
}
