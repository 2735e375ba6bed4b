/*
 * Shows one news item that arrives as a JSON string argument. It fills the title, date and summary
 * text, an optional photo, and an HTML body in a WebView. onViewCreated first decodes the argument
 * into newsItem, then makes the back button pop the back stack, then fills the views. setData
 * depends on getArgs having run first. When no item was decoded, the screen closes itself by
 * triggering the back button.
 */
package com.dortatix.dortatix.ui.news

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.google.android.material.imageview.ShapeableImageView
import com.google.gson.Gson
import com.dortatix.dortatix.R
import com.dortatix.dortatix.data.SharedPreferenceSettings
import com.dortatix.dortatix.data.model.NewsModel
import com.dortatix.dortatix.ui.loadImage
import org.koin.android.ext.android.inject
import timber.log.Timber

class FragmentNewsDetailed : Fragment(R.layout.fragment_news_detailed) {
    private val pref: SharedPreferenceSettings by inject()
    private var newsItem: NewsModel? = null
    /**
     * Lazy, so the controller is looked up on first use, which happens only after the view exists.
     */
    private val navController: NavController by lazy {
        Navigation.findNavController(requireView())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getArgs()
        requireView().findViewById<ImageButton>(R.id.backFromDetailedNews).setOnClickListener {
            navController.popBackStack()
        }
        setData()
    }

    private fun getArgs() {
        arguments?.run {
            // The argument is read through FragmentNewsDetailedArgs, so a missing key is decoded
            // from an empty string instead of failing. When arguments is null, newsItem stays
            // null.
            newsItem = Gson().fromJson(FragmentNewsDetailedArgs.fromBundle(this).newsItem, NewsModel::class.java)
        }
    }

    private fun setData() {
        if (newsItem == null) {
            // Triggers the back button's listener, so a missing item pops the back stack without
            // showing the screen.
            requireView().findViewById<ImageButton>(R.id.backFromDetailedNews).performClick()
            return
        }
        Timber.d(newsItem?.body)
        newsItem?.apply {
            requireView().findViewById<TextView>(R.id.tv_news_detailed_title).text = this.title
            requireView().findViewById<TextView>(R.id.tv_news_detailed_date).text = this.dt
            // The text view gets the anno field. The full body goes to the WebView below.
            requireView().findViewById<TextView>(R.id.tv_news_detailed_body).text = this.anno
            // The photo view is shown only when img is present and not empty. Otherwise it keeps
            // its layout visibility.
            this.img?.takeIf { it.isNotEmpty() }?.let {
                requireView().findViewById<ShapeableImageView>(R.id.img_news_detailed_photo).run {
                    visibility = View.VISIBLE
                    loadImage(it)
                }
            }
            requireView().findViewById<WebView>(R.id.web_news).run {
                settings.javaScriptEnabled = true
                // Relative links in the HTML resolve against the stored domain URL. A null body is
                // loaded as an empty page.
                loadDataWithBaseURL(pref.domainData?.url, this@apply.body ?: "", "text/html", "utf-8", null)
            }
        }
    }

    companion object {
        const val NEWS_ITEM = "newsItem"
    }
}
