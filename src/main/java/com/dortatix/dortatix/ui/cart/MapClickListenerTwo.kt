package com.dortatix.dortatix.ui.cart

import android.view.View

class MapClickListenerTwo(
    private val navigateToMap: NavigateToMapAction
) : View.OnClickListener {

    /**
     * Same as MapClickListenerOne; the clicked view is ignored.
     */
    override fun onClick(v: View?) {
        navigateToMap()
    }
}
