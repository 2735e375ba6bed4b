/*
 * Supplies NavDirections for the global action to the settings destination. The private
 * constructor leaves the companion function as the only entry.
 */
package com.dortatix.dortatix

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

/**
 * The goods graph's global action.
 */
class GoodsDirections private constructor() {
    companion object {
        fun openSettingsFragment(): NavDirections = ActionOnlyNavDirections(R.id.openSettingsFragment)
    }
}
