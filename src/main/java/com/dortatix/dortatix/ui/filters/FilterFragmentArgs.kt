/*
 * Carries the fragment's single required categoryId argument to and from a Bundle, both directions
 * using the same "categoryId" key.
 */
package com.dortatix.dortatix.ui.filters

import android.os.Bundle
import androidx.navigation.NavArgs

data class FilterFragmentArgs(
  val categoryId: Int
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putInt("categoryId", this.categoryId)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): FilterFragmentArgs {
      bundle.setClassLoader(FilterFragmentArgs::class.java.classLoader)
      val __categoryId : Int
      // Checking containsKey matters because getInt returns 0 for a missing key, which would hide
      // an absent argument.
      if (bundle.containsKey("categoryId")) {
        __categoryId = bundle.getInt("categoryId")
      } else {
        throw IllegalArgumentException("Required argument \"categoryId\" is missing and does not have an android:defaultValue")
      }
      return FilterFragmentArgs(__categoryId)
    }
  }
}
