package com.dortatix.dortatix.ui

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.dortatix.dortatix.LocaleManager
import com.dortatix.dortatix.MainActivity
import com.dortatix.dortatix.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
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
        RunningApp.waitUntil { row(R.id.my_recycler_view, 3, 0).findViewById<TextView>(R.id.count).text == "1" }
        activity.onBackPressed()
        val bar = activity.findViewById<BottomNavigationView>(R.id.bottom_nav)
        RunningApp.waitUntil { bar.getBadge(R.id.navigation_cart)?.number == 1 }
    }

    @Test
    fun veganFilterLeavesOnlyTheVeganPizza() {
        openPizza()
        row(R.id.my_recycler_view, 3, 0)
        activity.findViewById<View>(R.id.filterButn).performClick()
        RunningApp.waitUntil { RunningApp.destination(activity) == R.id.filter_category_nested }
        activity.findViewById<CompoundButton>(R.id.vegan_switch).isChecked = true
        activity.findViewById<View>(R.id.applyBtn).performClick()
        RunningApp.waitUntil { RunningApp.destination(activity) == R.id.navigation_category_nested }
        row(R.id.my_recycler_view, 1, 0)
    }

    @Test
    fun detailsShowTheOtherGoodsOfTheCategory() {
        openPizza()
        row(R.id.my_recycler_view, 3, 1).performClick()
        RunningApp.waitUntil { RunningApp.destination(activity) == R.id.details_category_nested }
        row(R.id.additionproductsRv, 2, 0)
    }

    @Test
    fun chosenCityIsKeptAndChosenLanguageRecreatesTheScreenInIt() {
        controller = RunningApp.launchToHome()
        activity.findViewById<View>(R.id.place_butn).performClick()
        latestDialog().apply { listView.performItemClick(null, 1, 1) }.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        RunningApp.waitUntil {
            activity.findViewById<View>(R.id.place_butn).performClick()
            latestDialog().listView.checkedItemPosition == 1
        }
        latestDialog().dismiss()

        activity.findViewById<View>(R.id.languageButn).performClick()
        val before = activity
        val chosen = latestDialog().listView.let { if (it.checkedItemPosition == 0) 1 else 0 }
        latestDialog().apply { listView.performItemClick(null, chosen, chosen.toLong()) }.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        RunningApp.waitUntil { activity !== before && RunningApp.destination(activity) == R.id.startFragment2 }
        val language = LocaleManager.getLanguage(RuntimeEnvironment.getApplication())
        assertEquals(language, activity.resources.configuration.locales[0].language)
        assertNotEquals(before.resources.configuration.locales[0].language, language)
    }
}
