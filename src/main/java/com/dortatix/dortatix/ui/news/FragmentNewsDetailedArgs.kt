/*
 * Carries the detail screen's single string argument, the news item as JSON, into and out of a
 * Bundle under the key "newsItem". A missing key gives the default empty string. A key that is
 * present but holds null is rejected with IllegalArgumentException.
 */
package com.dortatix.dortatix.ui.news

import android.os.Bundle
import androidx.navigation.NavArgs

data class FragmentNewsDetailedArgs(
    val newsItem: String = ""
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("newsItem", this.newsItem)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): FragmentNewsDetailedArgs {
            bundle.classLoader = FragmentNewsDetailedArgs::class.java.classLoader
            val __newsItem : String?
            if (bundle.containsKey("newsItem")) {
                // Checked separately from containsKey, because a key that is present can still map
                // to null.
                __newsItem = bundle.getString("newsItem")
                if (__newsItem == null) {
                    throw IllegalArgumentException("Argument \"newsItem\" is marked as non-null but was passed a null value.")
                }
            } else {
                __newsItem = ""
            }
            return FragmentNewsDetailedArgs(__newsItem)
        }
    }
}
