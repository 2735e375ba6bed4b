/*
 * Every click, whatever its view, runs the map navigation action.
 */
package com.dortatix.dortatix.ui.cart

import android.view.View

class MapClickListener(
    private val navigateToMap: NavigateToMapAction
) : View.OnClickListener
{
    override fun onClick(v: View?) {
        navigateToMap()
    }
}
