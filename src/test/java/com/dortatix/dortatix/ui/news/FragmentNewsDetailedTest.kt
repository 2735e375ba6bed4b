package com.dortatix.dortatix.ui.news

import android.app.Application
import android.content.Context
import android.webkit.WebView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.room.Room
import com.dortatix.dortatix.R
import com.dortatix.dortatix.data.CartLocalData
import com.dortatix.dortatix.data.SharedPreferenceSettings
import com.dortatix.dortatix.data.db.AppDatabase
import com.dortatix.dortatix.data.model.NewsModel
import com.dortatix.dortatix.ui.models.Domain
import com.google.gson.Gson
import kotlinx.coroutines.GlobalScope
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FragmentNewsDetailedTest {
    private val app = RuntimeEnvironment.getApplication()
    private val sp = SharedPreferenceSettings(app.getSharedPreferences("news-test", Context.MODE_PRIVATE),
        CartLocalData(Room.inMemoryDatabaseBuilder(app, AppDatabase::class.java).build().getProductDao()), GlobalScope)

    @After
    fun tearDown() = stopKoin()

    @Test
    fun showsTheItemAndLoadsItsBodyOnTheDomainUrl() {
        sp.saveDomainData(Domain("2", "Shop", "2", "UAH", "100", 0, "http://127.0.0.1:8080/"))
        startKoin { modules(module { single { sp } }) }
        val news = NewsModel("9", "Now in Lviv", "We have opened in Lviv", "2026-11-20", null, "<p>See you in Lviv.</p>")
        val fragment = FragmentNewsDetailed().apply { arguments = bundleOf("newsItem" to Gson().toJson(news)) }
        Robolectric.buildActivity(FragmentActivity::class.java).setup().get().supportFragmentManager
            .beginTransaction().add(android.R.id.content, fragment).commitNow()
        val view = fragment.requireView()
        assertEquals("Now in Lviv", view.findViewById<TextView>(R.id.tv_news_detailed_title).text.toString())
        assertEquals("We have opened in Lviv", view.findViewById<TextView>(R.id.tv_news_detailed_body).text.toString())
        val page = shadowOf(view.findViewById<WebView>(R.id.web_news)).lastLoadDataWithBaseURL
        assertEquals("http://127.0.0.1:8080/", page.baseUrl)
        assertEquals("<p>See you in Lviv.</p>", page.data)
    }
}
