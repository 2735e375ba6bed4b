/*
 * Holds the navigation actions that start from the splash screen. One is a plain action with no
 * arguments; the other delegates to GoodsDirections for the settings screen. The private
 * constructor leaves only the companion functions to use.
 */
package com.dortatix.dortatix.ui.splash

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dortatix.dortatix.GoodsDirections
import com.dortatix.dortatix.R

/**
 * @suppress
 */
public class SplashFragmentDirections private constructor() {
  public companion object {
    /**
     * ActionOnlyNavDirections carries only the action id and an empty argument bundle.
     */
    public fun actionSplashFragmentToStartFragment2(): NavDirections =
        ActionOnlyNavDirections(
        R.id.action_splashFragment_to_startFragment2)

    public fun openSettingsFragment(): NavDirections =
        GoodsDirections.openSettingsFragment()
  }
}
