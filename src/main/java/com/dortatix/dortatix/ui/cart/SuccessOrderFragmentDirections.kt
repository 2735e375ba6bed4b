/*
 * Exposes the settings navigation action for this screen by delegating to the shared
 * GoodsDirections.
 */
package com.dortatix.dortatix.ui.cart

import androidx.navigation.NavDirections
import com.dortatix.dortatix.GoodsDirections

class SuccessOrderFragmentDirections private constructor() {
    companion object {
        fun openSettingsFragment(): NavDirections = GoodsDirections.openSettingsFragment()
    }
}
