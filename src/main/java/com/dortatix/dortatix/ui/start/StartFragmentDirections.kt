/*
 * Builds navigation directions from the start screen through companion factory functions, since
 * the private constructor blocks instances. One action carries no arguments, one reuses the
 * GoodsDirections settings action, and one bundles an order id with a success flag.
 */
package com.dortatix.dortatix.ui.start

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dortatix.dortatix.GoodsDirections
import com.dortatix.dortatix.R

class StartFragmentDirections private constructor() {
  private data class ActionStartFragment2ToSuccessOrderFragment2(
    val id: Long,
    val isSuccess: Boolean
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_startFragment2_to_successOrderFragment2

    override fun getArguments(): Bundle {
        val result = Bundle()
        // These Bundle keys must match the argument names the success-order destination reads.
        result.putLong("id", this.id)
        result.putBoolean("isSuccess", this.isSuccess)
        return result
      }
  }

  companion object {
    fun actionStartFragment2ToNestedCategory(): NavDirections =
        ActionOnlyNavDirections(R.id.action_startFragment2_to_nested_category)

    fun openSettingsFragment(): NavDirections = GoodsDirections.openSettingsFragment()

    fun actionStartFragment2ToSuccessOrderFragment2(id: Long, isSuccess: Boolean): NavDirections =
        ActionStartFragment2ToSuccessOrderFragment2(id, isSuccess)
  }
}
