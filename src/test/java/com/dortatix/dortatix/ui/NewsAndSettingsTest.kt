/*
 * Drives the news tab and the settings screen that the logo opens. open() launches to home,
 * performs a click and waits for the given destination. shown() takes the last fragment in the nav
 * host's child manager as the screen in view. The news test edits NewsViewModel's LiveData to get
 * a row without an image. The settings tests run preference change listeners and check the effects
 * through SharedPreferenceSettings, GPayUtils and a restart, and the last one opens the network
 * log activity that a preference starts.
 */
package com.dortatix.dortatix.ui

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.preference.CheckBoxPreference
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.recyclerview.widget.RecyclerView
import com.dortatix.dortatix.GPayUtils
import com.dortatix.dortatix.MainActivity
import com.dortatix.dortatix.R
import com.dortatix.dortatix.data.SharedPreferenceSettings
import com.dortatix.dortatix.ui.news.NewsViewModel
import com.dortatix.dortatix.ui.settings.SettingsPreferencesFragment
import com.google.android.gms.wallet.WalletConstants
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.readystatesoftware.chuck.internal.ui.MainActivity as NetworkLogActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The news tab and the developer settings, each through MainActivity against the shop-server replacement. */
@RunWith(RobolectricTestRunner::class)
class NewsAndSettingsTest {
    companion object {
        @BeforeClass @JvmStatic
        fun server() { RunningApp.startServer() }
    }

    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()

    @After
    fun stop() = RunningApp.stop()

    private fun open(destination: Int, click: () -> Unit) {
        controller = RunningApp.launchToHome()
        click()
        RunningApp.waitUntil { RunningApp.destination(activity) == destination }
    }

    /**
     * The last fragment in the nav host's child manager; the `!!` fails if the nav host is not
     * found.
     */
    private fun shown(): Fragment =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments.last()

    @Test
    fun newsTabListsTheServersNewsDecodedNewestFirstAndOpensOne() {
        open(R.id.navigation_news) { activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.navigation_news }
        val list = activity.findViewById<RecyclerView>(R.id.rec_news)
        // Waits for both the count of two and the bound first row.
        RunningApp.waitUntil { list.adapter?.itemCount == 2 && list.findViewHolderForAdapterPosition(0) != null }
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Зимове меню", row.findViewById<TextView>(R.id.tv_news_title).text.toString())
        assertEquals("Нові гарячі роли", row.findViewById<TextView>(R.id.tv_news_body).text.toString())
        // A news item without an image (its img read as "") hides the photo card that the row showed,
        // and its details open without one.
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.card_news_photo).visibility)
        val news = ViewModelProvider(shown())[NewsViewModel::class.java].news
        // The first item is replaced by a copy with an empty img and the others are kept; setting
        // value notifies the LiveData's observers.
        news.value = news.value!!.mapIndexed { at, item -> if (at == 0) item.copy(img = "") else item }
        RunningApp.waitUntil { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.card_news_photo)?.visibility == View.GONE }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        RunningApp.waitUntil { RunningApp.destination(activity) == R.id.navigation_news_detailed }
        assertEquals("Зимове меню", activity.findViewById<TextView>(R.id.tv_news_detailed_title).text.toString())
        // The details page's HTML is read from the last loadDataWithBaseURL call recorded by the
        // WebView's shadow.
        val page = shadowOf(activity.findViewById<WebView>(R.id.web_news)).lastLoadDataWithBaseURL
        assertEquals("<p>Гарячі роли вже в меню.</p>", page.data)
    }

    private fun settings(): SettingsPreferencesFragment {
        // Clicking the logo opens the settings screen.
        open(R.id.settingsPreferencesFragment) { activity.findViewById<View>(R.id.logo).performClick() }
        return shown() as SettingsPreferencesFragment
    }

    @Test
    fun aTestIpSavedInTheSettingsChoosesTheDomainAtTheNextStart() {
        // callChangeListener only runs the preference's change listener with the raw value, spaces
        // included; it does not store the value in the preference.
        val ip = settings().findPreference<EditTextPreference>("ip")!!
        RunningApp.waitForDomain(1)
        val sp = GlobalContext.get().koin.get<SharedPreferenceSettings>()
        // The first start chose domain 2; after the listener runs, the next start must choose
        // domain 3 with PLN as its currency.
        assertEquals("2", sp.domainId)
        ip.callChangeListener(" 172.16.0.5 ")
        RunningApp.nextStart()
        RunningApp.waitForDomain(2)
        assertEquals("3" to "PLN", sp.domainId to sp.countryCurrency)
    }

    @Test
    fun theTestOrderSwitchChoosesGooglePaysEnvironment() {
        val testOrder = settings().findPreference<CheckBoxPreference>("test_order")!!
        val gPay = GlobalContext.get().koin.get<GPayUtils>()
        // A payments client is created before and after the listener runs: it uses the test
        // environment first, and production once test_order is turned off.
        assertEquals(WalletConstants.ENVIRONMENT_TEST, gPay.createPaymentsClient(activity)!!.apiOptions.environment)
        testOrder.callChangeListener(false)
        assertEquals(WalletConstants.ENVIRONMENT_PRODUCTION, gPay.createPaymentsClient(activity)!!.apiOptions.environment)
    }

    @Test
    fun theNetworkLogInTheSettingsListsTheGateRequestsOfHome() {
        settings().findPreference<Preference>("network_logger_start")!!.performClick()
        val started = shadowOf(activity).nextStartedActivity
        // The started intent must resolve to the network log's activity, which is then built and
        // set up from that same intent.
        assertEquals(NetworkLogActivity::class.java.name, activity.packageManager.resolveActivity(started, 0)!!.activityInfo.name)
        val log = Robolectric.buildActivity(NetworkLogActivity::class.java, started).setup().get()
        RunningApp.waitUntil {
            // A row whose path contains gate.php shows that home's requests were logged.
            RunningApp.views(log.findViewById(R.id.list)) { it.id == R.id.path && (it as TextView).text.contains("gate.php") }.isNotEmpty()
        }
    }
}
