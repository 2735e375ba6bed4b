/*
 * Builds the navigation action from the news list to the detail screen. It packs the item string
 * into a Bundle under the same "newsItem" key that FragmentNewsDetailedArgs reads.
 */
package com.dortatix.dortatix.ui.news

import android.os.Bundle
import androidx.navigation.NavDirections
import com.dortatix.dortatix.R

class FragmentNewsDirections private constructor() {
    companion object {
        fun actionNavigationNewsToNavigationNewsDetailed(newsItem: String = ""): NavDirections =
            ActionNavigationNewsToNavigationNewsDetailed(newsItem)
    }

    private data class ActionNavigationNewsToNavigationNewsDetailed(
        val newsItem: String = ""
    ) : NavDirections {
        override fun getActionId(): Int =
            R.id.action_navigation_news_to_navigation_news_detailed

        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putString("newsItem", this.newsItem)
            return result
        }
    }
}
