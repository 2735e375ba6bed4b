/*
 * Drives MainActivity through RunningApp against the shop server. The flows covered are the bottom
 * tabs, the login and registration forms, the cabinet with its edit screens and order history, the
 * favourites tab and the details star. Tests look views up under the nav host fragment, act on
 * them with clicks or text, then wait with RunningApp.waitUntil for the expected destination, text
 * or visibility, since loads finish later. Each test instance gets a fresh email, and most tests
 * start by registering it through the UI.
 */
package com.dortatix.dortatix.ui

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dortatix.dortatix.MainActivity
import com.dortatix.dortatix.R
import com.dortatix.dortatix.data.DataResult
import com.dortatix.dortatix.data.SharedPreferenceSettings
import com.dortatix.dortatix.data.repositories.FavoritesRepository
import com.dortatix.dortatix.data.repositories.GoodsRepository
import com.dortatix.dortatix.ui.favorites.FavoritesViewModel
import com.facebook.FacebookActivity
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.CountDownLatch

/** The account tab (log in, registration, cabinet, edit screens, order history) and favourites, through MainActivity. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    companion object {
        /**
         * Called once per class, before any test launches the app.
         */
        @BeforeClass @JvmStatic
        fun server() { RunningApp.startServer() }
    }

    private lateinit var controller: ActivityController<MainActivity>
    /**
     * Read from the controller on each access, so it follows whichever launch the test assigned.
     */
    private val activity get() = controller.get()
    /**
     * nanoTime gives each test instance its own address, so a registration never meets an account
     * made by an earlier test.
     */
    private val email = "user${System.nanoTime()}@example.com"

    @After
    fun stop() = RunningApp.stop()

    private fun screen() = activity.findViewById<View>(R.id.nav_host_fragment)
    /**
     * With a parent, the lookup runs inside that view only; the login and register forms reuse ids
     * such as loginBtn, and the parent decides which form is meant.
     */
    private fun <T : View> find(id: Int, parent: Int? = null): T =
        (parent?.let { screen().findViewById<View>(it) } ?: screen()).findViewById(id)

    private fun tab(id: Int) {
        // Setting selectedItemId navigates as a tap on the item would; the wait then checks that
        // the destination id equals the menu item id.
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = id
        RunningApp.waitUntil { RunningApp.destination(activity) == id }
    }

    private fun typeIn(form: Int, mail: String, pass: String) {
        // Both forms contain a login_and_pass block with the same field ids, so the form id picks
        // which one is filled.
        val fields = screen().findViewById<View>(form).findViewById<View>(R.id.login_and_pass)
        fields.findViewById<TextInputLayout>(R.id.loginET).editText!!.setText(mail)
        fields.findViewById<TextInputLayout>(R.id.passET).editText!!.setText(pass)
    }

    /**
     * A visible view_pager marks the logged-in cabinet; a failed login leaves it GONE.
     */
    private fun cabinetShown() = find<View>(R.id.view_pager).visibility == View.VISIBLE

    private fun register() {
        controller = RunningApp.launchToHome()
        tab(R.id.navigation_cabinet)
        find<View>(R.id.goToRegistration, R.id.login_view).performClick()
        typeIn(R.id.register_view, email, "secret1")
        // Ticks the terms box on the register form before its loginBtn is pressed.
        find<CheckBox>(R.id.accept_rools, R.id.register_view).isChecked = true
        find<View>(R.id.loginBtn, R.id.register_view).performClick()
        // Registration counts as done once the cabinet shows this test's email in
        // person_telephone_tv.
        RunningApp.waitUntil { cabinetShown() && find<TextView>(R.id.person_telephone_tv).text.toString() == email }
    }

    private fun logIn(pass: String) {
        typeIn(R.id.login_view, email, pass)
        find<View>(R.id.loginBtn, R.id.login_view).performClick()
    }

    /** The cabinet's row (a link, or the logout row that shares their id) that shows [text]. */
    private fun row(text: Int) = RunningApp.views(screen()) {
        // Matches by the row's shown text; singleOrNull gives null while the row isn't laid out
        // yet, which the privacy test waits on.
        it.id == R.id.item_layout && it.findViewById<TextView>(R.id.item).text.toString() == activity.getString(text)
    }.singleOrNull()

    private fun logOut() {
        // As a user waits for the profile that the cabinet loads on each start (its progress bar gone for half a
        // second): a profile answered after the log-out would store the user again.
        var quietSince = Long.MAX_VALUE
        RunningApp.waitUntil {
            // quietSince holds the first moment the bar was seen GONE and goes back to
            // Long.MAX_VALUE whenever the bar shows again. If the bar is gone at t=1000 and still
            // gone at t=1600, 600 > 500 passes; if it reappears at t=1300, the clock starts over.
            quietSince = if (find<View>(R.id.cabinet_progress_bar).visibility == View.GONE) minOf(quietSince, System.currentTimeMillis()) else Long.MAX_VALUE
            // While quietSince is Long.MAX_VALUE the difference is negative, so the wait
            // continues.
            System.currentTimeMillis() - quietSince > 500
        }
        row(R.string.logout)!!.performClick()
        // The logged-out state shows login_and_register_view.
        RunningApp.waitUntil { find<View>(R.id.login_and_register_view).visibility == View.VISIBLE }
    }

    /**
     * Searches the whole window rather than only the nav host, counting only TextViews that are
     * actually shown.
     */
    private fun shown(text: Int) = RunningApp.views(activity.window.decorView) {
        it is TextView && it.isShown && it.text.toString() == activity.getString(text)
    }.isNotEmpty()

    /** Fills the edit screen's rows (position to text) and presses its confirm button. */
    private fun edit(opener: Int, vararg rows: Pair<Int, String>) {
        find<View>(opener).performClick()
        // Waits for the navigation to reach the edit screen.
        RunningApp.waitUntil { RunningApp.destination(activity) == R.id.editFragment }
        val list = find<RecyclerView>(R.id.editing_items)
        // Waits until the list holds more rows than the positions to fill, so every filled
        // position exists.
        RunningApp.waitUntil { (list.adapter?.itemCount ?: 0) > rows.size }
        for ((position, text) in rows)
            // Setting the text fires EditAdapter's watcher, which stores it in that row's model.
            list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.edit_field_input).text = text
        val last = list.adapter!!.itemCount - 1
        // The confirm button is in the last row, which may have no holder until it is scrolled
        // into view.
        list.scrollToPosition(last)
        RunningApp.waitUntil { list.findViewHolderForAdapterPosition(last) != null }
        list.findViewHolderForAdapterPosition(last)!!.itemView.findViewById<View>(R.id.edit_button).performClick()
        // Saving returns to the cabinet.
        RunningApp.waitUntil { RunningApp.destination(activity) == R.id.navigation_cabinet }
    }

    @Test
    fun registersThenLogsInByEmailAndSeesTheCabinet() {
        register()
        logOut()
        logIn("secret1")
        // Logging in with the registered password shows the cabinet with the email again.
        RunningApp.waitUntil { cabinetShown() && find<TextView>(R.id.person_telephone_tv).text.toString() == email }
    }

    @Test
    fun aWrongPasswordShowsTheErrorAndNoCabinet() {
        register()
        logOut()
        logIn("wrong")
        RunningApp.waitUntil { shown(R.string.loginError) }
        // After the error the cabinet's pager stays hidden.
        assertEquals(View.GONE, find<View>(R.id.view_pager).visibility)
    }

    @Test
    fun aLoginFormDetachedAndAttachedAgainStillShowsItsResult() {
        register()
        logOut()
        // The form is removed and added back at its own index, detaching and reattaching it before
        // the failed login, whose error must still show.
        val form = find<View>(R.id.login_view)
        (form.parent as ViewGroup).apply { val at = indexOfChild(form); removeView(form); addView(form, at) }
        logIn("wrong")
        RunningApp.waitUntil { shown(R.string.loginError) }
    }

    @Test
    fun theRegistrationsTermsLinkOpensThePrivacyPolicyOnTheDomainsHost() {
        controller = RunningApp.launchToHome()
        // Waits for the domain data before opening registration, because the terms link is
        // expected on the domain's host.
        RunningApp.waitUntil { GlobalContext.get().koin.get<SharedPreferenceSettings>().domainData != null }
        tab(R.id.navigation_cabinet)
        find<View>(R.id.goToRegistration, R.id.login_view).performClick()
        // A browser on the phone, for https links.
        val browser = ComponentName("org.example.browser", "org.example.browser.Browser")
        // With an activity that handles https VIEW intents, the link's intent resolves and is
        // recorded as the next started activity.
        shadowOf(activity.packageManager).apply {
            addActivityIfNotPresent(browser)
            addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https") })
        }
        // The terms text is the only Spanned TextView in the register form that carries a
        // ClickableSpan; the span's onClick is called directly rather than simulating a tap on its
        // position.
        val terms = RunningApp.views(find(R.id.register_view)) { (it as? TextView)?.text is Spanned }
            .map { it as TextView }.single { (it.text as Spanned).getSpans(0, it.text.length, ClickableSpan::class.java).isNotEmpty() }
        (terms.text as Spanned).getSpans(0, terms.text.length, ClickableSpan::class.java).single().onClick(terms)
        val link = shadowOf(activity).nextStartedActivity.data!!
        // The link must be https, on the host the domain data named, which is the local server.
        assertEquals("https" to "127.0.0.1", link.scheme to link.host)
        assertTrue(link.path!!.endsWith("/privacypolicy"))
    }

    @Test
    fun thePrivacyLinkOpensInTheWebSheet() {
        register()
        RunningApp.waitUntil { row(R.string.text_privacy) != null }
        row(R.string.text_privacy)!!.performClick()
        // The privacy row opens a DialogWeb sheet instead of starting another activity.
        val sheet = ShadowDialog.getLatestDialog() as DialogWeb
        assertEquals(activity.getString(R.string.text_privacy), sheet.findViewById<TextView>(R.id.toolbar_title_webview)!!.text.toString())
        // The sheet's WebView loads the privacy page bundled in the app's assets.
        assertEquals("file:///android_asset/privacy.html", shadowOf(sheet.findViewById<WebView>(R.id.webview_dialog)).lastLoadedUrl)
    }

    @Test
    fun addsAnAddressAndChangesThePersonalInfo() {
        register()
        // Fills the street and house rows of the address editor.
        edit(R.id.addDeliveryAddressBtn, 1 to "Main street", 2 to "12")
        // Waits for the new street in any address_street_tv in the cabinet.
        RunningApp.waitUntil { RunningApp.views(screen()) { it.id == R.id.address_street_tv && (it as TextView).text.toString() == "Main street" }.isNotEmpty() }
        edit(R.id.editPersonalInfoBtnInfo, 1 to "Ann", 2 to "+380501112233")
        RunningApp.waitUntil { find<TextView>(R.id.person_name_tv).text.toString() == "Ann" && find<TextView>(R.id.person_telephone_tv).text.toString() == "+380501112233" }
    }

    @Test
    fun changesThePasswordAndLogsInWithTheNewOne() {
        register()
        // Positions 1 to 3 take the old password, the new one and its repeat.
        edit(R.id.editPassBtn, 1 to "secret1", 2 to "secret2", 3 to "secret2")
        logOut()
        // Only the new password can log in after the change.
        logIn("secret2")
        RunningApp.waitUntil { cabinetShown() }
    }

    @Test
    fun theFacebookAndGoogleButtonsStartTheirSignInActivities() {
        controller = RunningApp.launchToHome()
        tab(R.id.navigation_cabinet)
        find<View>(R.id.facebook_login, R.id.login_and_register_view).performClick()
        val facebook = shadowOf(activity).nextStartedActivityForResult
        assertEquals(FacebookActivity::class.java.name, facebook.intent.component!!.className)
        // Compares only the low 16 bits of the request code, so bits added above them don't affect
        // the check.
        assertEquals(64206, facebook.requestCode and 0xffff)
        find<View>(R.id.google_login, R.id.login_and_register_view).performClick()
        val google = shadowOf(activity).nextStartedActivityForResult
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity",
            activity.packageManager.resolveActivity(google.intent, 0)!!.activityInfo.name)
        assertEquals(100, google.requestCode and 0xffff)
    }

    /**
     * Reads the cart size on the test thread through the GoodsRepository held by Koin.
     */
    private fun cartSize() = runBlocking { GlobalContext.get().koin.get<GoodsRepository>().getCartSize() }

    @Test
    fun theHistoryShowsAPlacedOrderAndRepeatsItIntoTheCart() {
        register()
        tab(R.id.startFragment2)
        // with brings CartScreenTest's extension functions into scope to open the cart and place
        // an order with this phone number.
        with(CartScreenTest) {
            activity.openCart()
            activity.order("+380501234567")
            activity.waitFor(R.id.successOrderFragment)
        }
        // A placed order empties the cart.
        RunningApp.waitUntil { cartSize() == 0 }
        tab(R.id.navigation_cabinet)
        // Page 1 of the cabinet pager holds the order history.
        find<ViewPager>(R.id.view_pager).currentItem = 1
        RunningApp.row(activity, R.id.recycler_history, 1, 0).performClick()
        val history = find<RecyclerView>(R.id.recycler_history)
        // Waits until the first history entry has expanded to show its buttons.
        RunningApp.waitUntil { history.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.expanded_layout)?.visibility == View.VISIBLE }
        history.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.toCartButn).performClick()
        // Repeating the order puts its goods back, bringing the cart to 2.
        RunningApp.waitUntil { cartSize() == 2 }
    }

    /** The product ids of the user's wish list, as the server answers them. */
    private fun wishList() = runBlocking { (GlobalContext.get().koin.get<FavoritesRepository>().getAllFavorites() as DataResult.Success).data.map { it.id } }

    /** Registered, the pizza category opened from home. */
    private fun openPizza() {
        register()
        tab(R.id.startFragment2)
        // Opens the pizza category from the home screen's category list.
        RunningApp.row(activity, R.id.categoryRv, 8, 2).performClick()
        RunningApp.waitUntil { RunningApp.destination(activity) == R.id.navigation_category_nested }
    }

    @Test
    fun theFavouritesLoaderShowsUntilTheListArrives() {
        controller = RunningApp.launchToHome()
        // The load waits as behind a slow answer: IO work holds every thread of Dispatchers.IO until the answer is let go.
        val held = CountDownLatch(64)
        val answer = CountDownLatch(1)
        repeat(64) { CoroutineScope(Dispatchers.IO).launch { held.countDown(); answer.await() } }
        // Waits until all 64 blockers are running before the view model subscribes, so its load
        // cannot get a thread.
        held.await()
        val seen = mutableListOf<Any>()
        GlobalContext.get().koin.get<FavoritesViewModel>().apply {
            // The observers record events in order: the loader's value, the word favourites, then
            // the loader's value again.
            loaderIsVisible.observeForever { seen += it }
            favorites.observeForever { seen += "favourites" }
        }
        // Running the main looper's queued work lets only the loader's true arrive, because the
        // load is still blocked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<Any>(true), seen)
        // Releasing the latch frees the IO threads, so the favourites load can finish.
        answer.countDown()
        RunningApp.waitUntil { seen.size == 3 }
        // The list arrives before the loader is hidden.
        assertEquals(listOf(true, "favourites", false), seen)
    }

    @Test
    fun aFavouriteShowsInTheFavouritesTabAndIsRemoved() {
        openPizza()
        val categoryRow = RunningApp.row(activity, R.id.my_recycler_view, 3, 0)
        // The remove button stays hidden in the category list; only the favourites list shows it.
        assertEquals(View.GONE, categoryRow.findViewById<View>(R.id.cancelBnt).visibility)
        // Tapping the heart adds the product to the server's wish list.
        categoryRow.findViewById<View>(R.id.favoriteIv).performClick()
        tab(R.id.navigation_favorites)
        val favourites = find<RecyclerView>(R.id.favorites_recycler_view)
        RunningApp.waitUntil { favourites.adapter?.itemCount == 1 && favourites.findViewHolderForAdapterPosition(0) != null }
        val cancel = favourites.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.cancelBnt)
        assertTrue(cancel.isShown)
        cancel.performClick()
        // favoriteTv appears once the last favourite is gone.
        RunningApp.waitUntil { find<View>(R.id.favoriteTv).visibility == View.VISIBLE }
        // Checks the server too, not only the screen.
        assertEquals(emptyList<String>(), wishList())
    }

    @Test
    fun theDetailsStarFollowsEachTapAndTheServerAgrees() {
        openPizza()
        RunningApp.row(activity, R.id.my_recycler_view, 3, 0).performClick()
        RunningApp.waitUntil { RunningApp.destination(activity) == R.id.details_category_nested }
        val bar = find<MaterialToolbar>(R.id.detailsTopAppBar)
        // Each tap toggles the star, with icon level 1 for a favourite and 0 otherwise; the wait
        // after each tap lets its level change before the next tap.
        for (level in listOf(1, 0, 1)) {
            bar.menu.performIdentifierAction(R.id.favorite, 0)
            RunningApp.waitUntil { bar.menu.findItem(R.id.favorite).icon!!.level == level }
        }
        // Read once the taps are done: reading the wish list refills the app's favourites cache.
        assertEquals(1, wishList().size)
    }
}
