/*
 * Builds the navigation action from the filter screen, packing a string category id and an
 * optional flag into the destination's arguments.
 */
package com.dortatix.dortatix.ui.filters

import android.os.Bundle
import androidx.navigation.NavDirections
import com.dortatix.dortatix.R

/**
 * The private constructor leaves the companion factory as the only way to obtain the action.
 */
class FilterFragmentDirections private constructor() {
  private data class ActionFilterCategoryNestedToNavigationCategoryNested(
    val categoryId: String = "3",
    val flag: String? = "null"
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_filter_category_nested_to_navigation_category_nested

    /**
     * A fresh Bundle is built on each call, so callers get the current field values.
     */
    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("categoryId", this.categoryId)
        result.putString("flag", this.flag)
        return result
    }
  }

  companion object {
    fun actionFilterCategoryNestedToNavigationCategoryNested(categoryId: String = "3", flag: String? = "null"):
        NavDirections =
        ActionFilterCategoryNestedToNavigationCategoryNested(categoryId = categoryId, flag = flag)
  }
}
