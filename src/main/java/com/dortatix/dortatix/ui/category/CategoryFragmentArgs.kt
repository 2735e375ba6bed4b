/*
 * Carries the category screen's navigation arguments, a category id string and an optional flag,
 * to and from a Bundle under the keys "categoryId" and "flag". toBundle writes both values as they
 * are. fromBundle reads them back, uses the constructor defaults when a key is absent, and throws
 * when "categoryId" is present but null.
 */
package com.dortatix.dortatix.ui.category

import android.os.Bundle
import androidx.navigation.NavArgs

data class CategoryFragmentArgs(

    val categoryId: String = "3",

    val flag: String? = "null") : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("categoryId", this.categoryId)
        result.putString("flag", this.flag)
        return result
    }

    companion object {
        @JvmStatic

        fun fromBundle(bundle: Bundle): CategoryFragmentArgs {
            bundle.classLoader = CategoryFragmentArgs::class.java.classLoader
            val __categoryId : String
            if (bundle.containsKey("categoryId")) {
                __categoryId = bundle.getString("categoryId") ?:
                        throw IllegalArgumentException("Argument \"categoryId\" is marked as non-null but was passed a null value.")
            } else {
                __categoryId = "3"
            }
            val __flag : String?
            if (bundle.containsKey("flag")) {
                // A present key holding null gives a null flag, while an absent key gives the
                // string "null".
                __flag = bundle.getString("flag")
            } else {
                __flag = "null"
            }
            return CategoryFragmentArgs(__categoryId, __flag)
        }
    }
}
