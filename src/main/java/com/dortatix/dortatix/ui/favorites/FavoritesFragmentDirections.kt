/*
 * Builds the NavDirections for the action_navigation_favorites_to_editFragment action: the
 * companion factory wraps the given string in a private data class whose getArguments puts it into
 * a fresh Bundle under the EDIT_TYPE key.
 */
package com.dortatix.dortatix.ui.favorites

import android.os.Bundle
import androidx.navigation.NavDirections
import com.dortatix.dortatix.R

class FavoritesFragmentDirections private constructor() {
  private data class ActionNavigationFavoritesToEditFragment(
    val EDITTYPE: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_navigation_favorites_to_editFragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("EDIT_TYPE", this.EDITTYPE)
        return result
      }
  }

  companion object {
    fun actionNavigationFavoritesToEditFragment(EDITTYPE: String): NavDirections =
        ActionNavigationFavoritesToEditFragment(EDITTYPE)
  }
}
