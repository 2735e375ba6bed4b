/*
 * Drives the catalogue screens from home: category lists, the filter screen, product details, the
 * phones and city sheets, and the language choice. Most tests open the pizza tile with openPizza
 * and then wait on the navigation destination or on a list row. filter() wraps opening the filter
 * screen, making a choice and applying it. One test counts a LiveData's observers through private
 * fields read by reflection. The language test uses RunningApp.nextStart to check what the next
 * start keeps.
 */
package com.dortatix.dortatix.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.arch.core.internal.SafeIterableMap
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import com.dortatix.dortatix.LocaleManager
import com.dortatix.dortatix.MainActivity
import com.dortatix.dortatix.R
import com.dortatix.dortatix.data.SharedPreferenceSettings
import com.dortatix.dortatix.ui.category.CategoryViewModel
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** Home, category, filter and details, each job through MainActivity against the shop-server replacement. */
@RunWith(RobolectricTestRunner::class)
class CatalogueTest {
    companion object {
        @BeforeClass @JvmStatic
        fun server() { RunningApp.startServer() }
    }

    private lateinit var controller: ActivityController<MainActivity>
    /**
     * A getter, so after the activity is recreated it reads the controller's current instance.
     */
    private val activity get() = controller.get()

    @After
    fun stop() = RunningApp.stop()

    private fun row(id: Int, count: Int, position: Int) = RunningApp.row(activity, id, count, position)

    /** Home's pizza tile (category 3: Pepperoni, Garden, Diablo), opened. */
    private fun openPizza() {
        controller = RunningApp.launchToHome()
        row(R.id.categoryRv, 8, 2).performClick()
        RunningApp.waitUntil { RunningApp.destination(activity) == R.id.navigation_category_nested }
    }

    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun categoryFromHomeAddsAProductToTheCartAndTheBadgeCountsIt() {
        openPizza()
        row(R.id.my_recycler_view, 3, 0).findViewById<View>(R.id.basketBtn).performClick()
        // The product row's own counter shows 1 once the add is stored.
        RunningApp.waitUntil { row(R.id.my_recycler_view, 3, 0).findViewById<TextView>(R.id.count).text == "1" }
        val bar = activity.findViewById<BottomNavigationView>(R.id.bottom_nav)
        RunningApp.waitUntil { bar.getBadge(R.id.navigation_cart)?.number == 1 }
    }

    @Test
    fun veganFilterLeavesOnlyTheVeganPizza() {
        openPizza()
        // Waits for all three pizzas before filtering, so the single row afterwards comes from the
        // filter and not from a list still loading.
        row(R.id.my_recycler_view, 3, 0)
        filter(1) { activity.findViewById<CompoundButton>(R.id.vegan_switch).isChecked = true }
    }

    /** The filter of the open category: [choose] done on its screen, then Apply; the list after it holds [count] rows. */
    private fun filter(count: Int, choose: () -> Unit) {
        activity.findViewById<View>(R.id.filterButn).performClick()
        RunningApp.waitUntil { RunningApp.destination(activity) == R.id.filter_category_nested }
        choose()
        // A dialog's button click is handled by the main looper.
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<View>(R.id.applyBtn).performClick()
        RunningApp.waitUntil { RunningApp.destination(activity) == R.id.navigation_category_nested }
        // Waits for the list to reach [count] rows by fetching its last one, at count - 1; for
        // example a count of 2 fetches row 1.
        row(R.id.my_recycler_view, count, count - 1)
    }

    @Test
    fun aSubcategoryWithTheSwitchesOffListsAllItsGoodsAndCleanFilterTheWholeCategory() {
        openPizza()
        row(R.id.my_recycler_view, 3, 0)
        filter(2) {
            // Item 0 of the category dialog is picked and confirmed, which leaves two pizzas
            // listed.
            activity.findViewById<View>(R.id.categoryBtn).performClick()
            latestDialog().apply { listView.performItemClick(null, 0, 0) }.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        }
        filter(3) {
            val chosen = activity.findViewById<TextView>(R.id.subcategoryTv)
            // The chosen subcategory is still shown when the filter reopens; clean_filter resets
            // it to the "all" label, and Apply then lists all three again.
            RunningApp.waitUntil { chosen.text != activity.getString(R.string.all) }
            activity.findViewById<View>(R.id.clean_filter).performClick()
            RunningApp.waitUntil { chosen.text == activity.getString(R.string.all) }
        }
    }

    @Test
    fun recommendedGoodsStayListedAfterACartChange() {
        openPizza()
        // Row 1 is the second pizza; its details offer withThisByeMore, which opens a list of one
        // recommended product.
        row(R.id.my_recycler_view, 3, 1).performClick()
        RunningApp.waitUntil { RunningApp.destination(activity) == R.id.details_category_nested }
        activity.findViewById<View>(R.id.withThisByeMore).performClick()
        RunningApp.waitUntil { RunningApp.destination(activity) == R.id.navigation_category_nested }
        row(R.id.my_recycler_view, 1, 0).findViewById<View>(R.id.basketBtn).performClick()
        // The recommended product must stay listed after it is added, with its counter at 1.
        RunningApp.waitUntil { row(R.id.my_recycler_view, 1, 0).findViewById<TextView>(R.id.count).text == "1" }
    }

    @Test
    fun detailsShowTheOtherGoodsOfTheCategoryAndBackTheCategoryListensOnce() {
        openPizza()
        row(R.id.my_recycler_view, 3, 1).performClick()
        RunningApp.waitUntil { RunningApp.destination(activity) == R.id.details_category_nested }
        // The details list the two other goods of the category's three.
        row(R.id.additionproductsRv, 2, 0)
        activity.onBackPressedDispatcher.onBackPressed()
        RunningApp.waitUntil { RunningApp.destination(activity) == R.id.navigation_category_nested }
        // current() is CartScreenTest's companion extension, brought into scope with
        // with(CartScreenTest).
        val category = with(CartScreenTest) { activity.current() }
        // The delegated property viewModel is backed by the field viewModel$delegate, a Lazy whose
        // value is the screen's CategoryViewModel.
        val model = category.javaClass.getDeclaredField("viewModel\$delegate").apply { isAccessible = true }
            .get(category).let { (it as Lazy<*>).value as CategoryViewModel }
        // mObservers is LiveData's private map of observers; a size of 1 after going back means
        // the category screen did not add a second observer when it returned.
        val observers = LiveData::class.java.getDeclaredField("mObservers").apply { isAccessible = true }
        assertEquals(1, (observers.get(model.allProductsLD) as SafeIterableMap<*, *>).size())
    }

    @Test
    fun thePhonesSheetShowsAgainAfterItWasDismissedWithoutACancel() {
        controller = RunningApp.launchToHome()
        val phones = activity.findViewById<View>(R.id.phoneButn)
        // The click sits inside the wait, so it is repeated on each poll until the latest dialog
        // is a DialogView.
        RunningApp.waitUntil { phones.performClick(); ShadowDialog.getLatestDialog() is DialogView }
        val first = ShadowDialog.getLatestDialog()
        // dismiss(), unlike cancel(), does not call the dialog's cancel listener; the next click
        // must still show a new sheet.
        first.dismiss()
        phones.performClick()
        val second = ShadowDialog.getLatestDialog()
        assertTrue(second !== first && second.isShowing)
        second.cancel()
    }

    @Test
    fun aChosenCityIsKeptAndCalledAtOnceAndItsClosedSheetShows() {
        controller = RunningApp.launchToHome()
        activity.findViewById<View>(R.id.place_butn).performClick()
        // Item 1 of the city list is picked and confirmed; a DialogAlertAction must then be among
        // the shown dialogs.
        latestDialog().apply { listView.performItemClick(null, 1, 1) }.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        RunningApp.waitUntil { ShadowDialog.getShownDialogs().any { it is DialogAlertAction } }
        activity.findViewById<View>(R.id.place_butn).performClick()
        // Reopening the list shows item 1 still checked.
        assertEquals(1, latestDialog().listView.checkedItemPosition)
        latestDialog().dismiss()
        activity.findViewById<View>(R.id.phoneButn).performClick()
        val phones = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.placesRv)
        // Waits for both the single entry and its view holder, since the click needs the bound
        // row.
        RunningApp.waitUntil { phones.adapter?.itemCount == 1 && phones.findViewHolderForAdapterPosition(0) != null }
        phones.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.item).performClick()
        // The dial intent is only recorded by the shadow, not launched; its action and tel: data
        // are compared as one pair.
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL to "tel:+380320000001", dial.action to dial.data.toString())
    }

    @Test
    fun aChosenLanguageRecreatesTheScreenInItAndStaysAtTheNextStart() {
        controller = RunningApp.launchToHome()
        val app = RuntimeEnvironment.getApplication()
        // The first start's domain is awaited before the language list is opened.
        RunningApp.waitForDomain(1)
        activity.findViewById<View>(R.id.languageButn).performClick()
        val before = activity
        latestDialog().apply {
            // English is found by its label in the adapter, not by a fixed position.
            val english = (0 until listView.count).first { listView.adapter.getItem(it) == "English" }
            listView.performItemClick(null, english, english.toLong())
        }.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The wait ends only once a new activity instance exists and is on startFragment2.
        RunningApp.waitUntil { activity !== before && RunningApp.destination(activity) == R.id.startFragment2 }
        assertEquals("en" to "en", LocaleManager.getLanguage(app) to activity.resources.configuration.locales[0].language)

        // The next start: its DomainWorker finds the domain's language (uk), and the chosen one stays.
        controller = RunningApp.nextStart()
        RunningApp.waitForDomain(2)
        // LocaleManager keeps en, while the language id stored in the settings is 2.
        assertEquals("en" to "2", LocaleManager.getLanguage(app) to GlobalContext.get().koin.get<SharedPreferenceSettings>().languageId)
        assertEquals("en", activity.resources.configuration.locales[0].language)
    }
}
