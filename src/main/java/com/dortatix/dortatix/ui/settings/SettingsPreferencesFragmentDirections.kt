/*
 * Gives this screen an action to the settings screen by delegating to GoodsDirections. The private
 * constructor leaves only the companion function to use.
 */
package com.dortatix.dortatix.ui.settings

import androidx.navigation.NavDirections
import com.dortatix.dortatix.GoodsDirections

/**
 * @suppress
 */
public class SettingsPreferencesFragmentDirections private constructor() {
  public companion object {
    public fun openSettingsFragment(): NavDirections =
        GoodsDirections.openSettingsFragment()
  }
}
