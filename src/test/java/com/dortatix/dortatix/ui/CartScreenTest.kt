/*
 * Drives the cart, checkout, payment and delivery-map flows end to end. Most tests start with
 * openCart or cardOrder, which put two pizzas in the cart and then fill and submit the order form.
 * They then wait on navigation destinations, list rows, or repositories taken from the Koin graph.
 * The companion's MainActivity extensions hold these shared steps, so CatalogueTest can reuse
 * current(). Card orders are checked in three ways: by the intent the payment page is started
 * with, by posting to the payment URL, and by the link back that the paid page holds.
 */
package com.dortatix.dortatix.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.dortatix.dortatix.MainActivity
import com.dortatix.dortatix.R
import com.dortatix.dortatix.data.DataResult
import com.dortatix.dortatix.data.SharedPreferenceSettings
import com.dortatix.dortatix.data.repositories.GoodsRepository
import com.dortatix.dortatix.data.repositories.OrderRepository
import com.dortatix.dortatix.ui.cart.CartAdapter
import com.dortatix.dortatix.ui.cart.CartFragment
import com.dortatix.dortatix.ui.cart.CartFragmentDirections
import com.dortatix.dortatix.ui.cart.NumberPickerDialog
import com.dortatix.dortatix.ui.map.MapViewModel
import com.dortatix.dortatix.ui.map.MapsFragmentArgs
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputLayout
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
import org.robolectric.shadows.ShadowActivity
import java.net.HttpURLConnection
import java.net.URL

/** Cart, checkout, payment, order result and delivery map, each job through MainActivity against the shop-server replacement. */
@RunWith(RobolectricTestRunner::class)
class CartScreenTest {
    companion object {
        @BeforeClass @JvmStatic
        fun server() { RunningApp.startServer() }

        /**
         * The screen in view: the nav host's child fragment manager keeps its primary navigation
         * fragment set to the destination fragment; the `!!` throws if there is none.
         */
        fun MainActivity.current() = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!

        fun MainActivity.waitFor(destination: Int) = RunningApp.waitUntil { RunningApp.destination(this) == destination }

        /** From home: two pizzas put in the cart from their category, then the cart tab with its city and payment methods loaded. */
        fun MainActivity.openCart() {
            // Tile 2 of the 8 on home is the pizza category, whose list holds three goods.
            RunningApp.row(this, R.id.categoryRv, 8, 2).performClick()
            waitFor(R.id.navigation_category_nested)
            for (position in 0..1) {
                RunningApp.row(this, R.id.my_recycler_view, 3, position).findViewById<View>(R.id.basketBtn).performClick()
                // Each add is awaited in the repository before the next click, so the cart size
                // goes from 0 to 1 after position 0, then from 1 to 2 after position 1.
                RunningApp.waitUntil { runBlocking { GlobalContext.get().koin.get<GoodsRepository>().getCartSize() } == position + 1 }
            }
            // The payment methods and the currency come from the domain that DomainWorker stores at the first start.
            RunningApp.waitUntil { GlobalContext.get().koin.get<SharedPreferenceSettings>().domainData != null }
            // Setting selectedItemId acts as a tap on the cart tab, so the bottom bar's own
            // navigation handles it.
            findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.navigation_cart
            waitFor(R.id.navigation_cart)
            // The returned row is discarded: the call only serves to reach the second of the
            // cart's two lines.
            RunningApp.row(this, R.id.cartRv, 2, 1)
            // The helper returns only once the view model's selected city is set, so a following
            // order() starts with a city in place.
            RunningApp.waitUntil { (current() as CartFragment).cartViewModel.selectedCityField.value != null }
        }

        /** Fills the checkout form, picks the payment method at [method] and places the order. */
        fun MainActivity.order(phone: String, method: Int = 0) {
            // Name, phone, street and building are set through each TextInputLayout's EditText;
            // the `!!` fails if a layout has none.
            mapOf(R.id.nameEd to "Ann", R.id.telephonEd to phone, R.id.streetEd to "Main", R.id.buildingEd to "1")
                .forEach { (id, text) -> findViewById<TextInputLayout>(id).editText!!.setText(text) }
            (findViewById<RadioGroup>(R.id.paymentRb).getChildAt(method) as RadioButton).isChecked = true
            findViewById<View>(R.id.finishOrderBtn).performClick()
        }
    }

    /**
     * Set by openCart, launchToHome or launch in each test; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * A getter, not a stored value: each read asks the controller, so after recreate() or a new
     * launch it returns the current instance.
     */
    private val activity get() = controller.get()

    @After
    fun stop() = RunningApp.stop()

    private fun <T : View> view(id: Int) = activity.findViewById<T>(id)

    private fun current() = activity.current()
    private fun waitFor(destination: Int) = activity.waitFor(destination)
    private fun row(id: Int, count: Int, position: Int) = RunningApp.row(activity, id, count, position)

    private fun openCart() {
        controller = RunningApp.launchToHome()
        activity.openCart()
    }

    private fun order(phone: String, method: Int = 0) = activity.order(phone, method)

    /** A card order placed: the payment page it opened in a Custom Tab. */
    private fun cardOrder(): ShadowActivity.IntentForResult {
        openCart()
        order("+380501234567", method = 1)
        // Polls with peek, which leaves the intent in place, then takes it with
        // nextStartedActivityForResult, which removes it from the shadow's list.
        RunningApp.waitUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        return shadowOf(activity).nextStartedActivityForResult
    }

    private fun resultText() = view<TextView>(R.id.orderText).text.toString()

    @Test
    fun cartLinesChangeTheirCountsAndTheTotal() {
        openCart()
        row(R.id.cartRv, 2, 0).findViewById<View>(R.id.plusBIv).performClick()
        RunningApp.waitUntil { row(R.id.cartRv, 2, 0).findViewById<TextView>(R.id.quantity).text == "2" }
        row(R.id.cartRv, 2, 1).findViewById<View>(R.id.cancelBnt).performClick()
        // first keeps the row view found now; the later quantity wait and the last cancel both use
        // that view.
        val first = row(R.id.cartRv, 1, 0)
        row(R.id.cartRv, 1, 0).findViewById<View>(R.id.minusBtn).performClick()
        RunningApp.waitUntil { first.findViewById<TextView>(R.id.quantity).text == "1" }
        // With one line at quantity 1 left, the total is that line's price as a Double followed by
        // two spaces and UAH; for example a price of "195" reads as "195.0  UAH".
        val price = (view<RecyclerView>(R.id.cartRv).adapter as CartAdapter).cartItems[0].price!!.toDouble()
        RunningApp.waitUntil { view<TextView>(R.id.allPriseTv).text == "$price  UAH" }
        val bar = view<BottomNavigationView>(R.id.bottom_nav)
        // With one line of quantity 1 the badge shows 1; cancelling that line clears the badge, so
        // getBadge returns null.
        RunningApp.waitUntil { bar.getBadge(R.id.navigation_cart)?.number == 1 }
        first.findViewById<View>(R.id.cancelBnt).performClick()
        RunningApp.waitUntil { bar.getBadge(R.id.navigation_cart) == null }
    }

    @Test
    fun aRollWithAWholeWeightAQuarterPriceAndNoIngredientsShowsInItsCategoryAndInTheCart() {
        controller = RunningApp.launchToHome()
        // As in openCart, the category is opened only once the domain data is stored.
        RunningApp.waitUntil { GlobalContext.get().koin.get<SharedPreferenceSettings>().domainData != null }
        // Tile 3 of 8 is the category that holds Дракон among its three goods.
        row(R.id.categoryRv, 8, 3).performClick()
        waitFor(R.id.navigation_category_nested)
        val list = view<RecyclerView>(R.id.my_recycler_view)
        // Each position is scrolled to before its row is fetched, and the lazy sequence stops at
        // the first matching name, so rows after it are never fetched.
        val dragon = (0..2).asSequence().map { list.scrollToPosition(it); row(R.id.my_recycler_view, 3, it) }
            .first { it.findViewById<TextView>(R.id.nameTv).text == "Дракон" }
        val grams = "320 ${activity.getString(R.string.grams)}"
        // Weight and price are compared as one pair, so a failure shows both; the same pair is
        // then expected on the cart line.
        assertEquals(grams to "280.25 UAH", dragon.findViewById<TextView>(R.id.size_and_ingredients_tv).text.toString() to
            dragon.findViewById<TextView>(R.id.priseTv).text.toString())
        dragon.findViewById<View>(R.id.basketBtn).performClick()
        RunningApp.waitUntil { runBlocking { GlobalContext.get().koin.get<GoodsRepository>().getCartSize() } == 1 }
        view<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.navigation_cart
        waitFor(R.id.navigation_cart)
        val line = row(R.id.cartRv, 1, 0)
        assertEquals(grams to "280.25 UAH", line.findViewById<TextView>(R.id.weightTv).text.toString() to line.findViewById<TextView>(R.id.priseTv).text.toString())
    }

    @Test
    fun thePeoplePickerIsShownAgainAfterARotation() {
        openCart()
        view<View>(R.id.persons_layout).performClick()
        // Idling the main looper lets the dialog fragment show before the activity is recreated.
        shadowOf(Looper.getMainLooper()).idle()
        // recreate() destroys and rebuilds the activity, so the picker can only come back from the
        // fragment manager's saved state under the tag "time picker".
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val picker = (activity.supportFragmentManager.findFragmentByTag("time picker") as NumberPickerDialog).dialog as AlertDialog
        // single() fails unless exactly one NumberPicker is found in the dialog's window.
        val numbers = RunningApp.views(picker.window!!.decorView) { it is NumberPicker }.single() as NumberPicker
        assertEquals(10, numbers.displayedValues.size)
        numbers.value = 3
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // A NumberPicker shows displayedValues[value - minValue], so for value 3 to show entry 2
        // the picker must start at 1; that label is then expected in the persons field.
        assertEquals(numbers.displayedValues[2], view<TextView>(R.id.personsNumberTv).text.toString())
    }

    @Test
    fun cashOrderShowsTheResultAndReachesTheServer() {
        openCart()
        order("+380501234567")
        waitFor(R.id.successOrderFragment)
        assertEquals(activity.getString(R.string.thanksTitleTv), resultText())
        // A number shown as "№ 42" loses its prefix and parses as 42; toLong throws if anything
        // else is left.
        val id = view<TextView>(R.id.orderNumber).text.toString().removePrefix("№ ").toLong()
        val status = runBlocking { GlobalContext.get().koin.get<OrderRepository>().getOrderStatus(id) }
        // The cast fails the test unless the repository returned a Success.
        assertEquals("success", (status as DataResult.Success).data.status)
    }

    @Test
    fun missingPhoneIsRefused() {
        openCart()
        order("")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getString(R.string.incorrect_input), view<TextInputLayout>(R.id.telephonEd).error)
        assertEquals(R.id.navigation_cart, RunningApp.destination(activity))
    }

    @Test
    fun cardOrderOpensThePaymentPageAndItsFailedResultComesBack() {
        val page = cardOrder()
        // The page's path starts with /pay/ and ends with the order id, which later tests take
        // from the URL's last segment.
        assertEquals(CartFragment.PAYMENT_CODE, page.requestCode)
        assertTrue(page.intent.data!!.path!!.startsWith("/pay/"))
        // A cancelled result delivered back to the activity must lead to the order screen with the
        // failure title.
        shadowOf(activity).receiveResult(page.intent, Activity.RESULT_CANCELED, null)
        waitFor(R.id.successOrderFragment)
        assertEquals(activity.getString(R.string.failTitleTv), resultText())
    }

    @Test
    fun paymentPageReachesSuccessOnceTheServerSaysPaid() {
        // The order id is the URL's last segment, for example .../pay/17 gives 17; it goes with
        // the URL and "360" as the payment screen's arguments.
        val url = cardOrder().intent.data.toString()
        Navigation.findNavController(current().requireView())
            .navigate(CartFragmentDirections.actionNavigationCartToPaymentFragment(url.substringAfterLast('/').toLong(), url, "360"))
        // Once the payment screen is up, the URL is posted to with an empty body; reading
        // responseCode is what sends the request and waits for the reply.
        waitFor(R.id.paymentFragment)
        (URL(url).openConnection() as HttpURLConnection).run { requestMethod = "POST"; doOutput = true; outputStream.close(); responseCode }
        waitFor(R.id.successOrderFragment)
        assertEquals(activity.getString(R.string.thanksTitleTv), resultText())
        // OK on the result screen leads back to the cart.
        view<View>(R.id.okBtn).performClick()
        waitFor(R.id.navigation_cart)
    }

    @Test
    fun aReturnFromThePaymentPageOtherThanSuccessCancelsThePayment() {
        val url = cardOrder().intent.data.toString()
        val id = url.substringAfterLast('/')
        Navigation.findNavController(current().requireView())
            .navigate(CartFragmentDirections.actionNavigationCartToPaymentFragment(id.toLong(), url, "360"))
        waitFor(R.id.paymentFragment)
        val page = view<WebView>(R.id.webView)
        // The client must return true for the cancel URL that carries this order's id, meaning it
        // handles that URL itself instead of loading it, and the app must then be back on the
        // cart.
        assertTrue(shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "https://dortatix.example/payment/cancel?id=$id"))
        waitFor(R.id.navigation_cart)
    }

    @Test
    fun aPaidOrdersLinkBackShowsThanksAndABrokenSignNotPaid() {
        val url = cardOrder().intent.data.toString()
        // The POST's reply body is the paid order's HTML page; its first href is the link back
        // into the app.
        val page = (URL(url).openConnection() as HttpURLConnection).run { requestMethod = "POST"; doOutput = true; outputStream.close(); inputStream.reader().readText() }
        // The link as a browser opens it: the page's href, its &amp; read as &.
        val link = Regex("href=\"([^\"]*)\"").find(page)!!.groupValues[1].replace("&amp;", "&")
        // The page's own link must give the thanks title, and the same link with x inserted after
        // sign= must give the failure title; both must show the order number from the URL's last
        // segment.
        for ((uri, text) in listOf(link to R.string.thanksTitleTv, link.replace("sign=", "sign=x") to R.string.failTitleTv)) {
            // Each launch replaces controller, so activity then reads the new instance.
            controller = RunningApp.launch(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
            waitFor(R.id.successOrderFragment)
            assertEquals(activity.getString(text) to "№ ${url.substringAfterLast('/')}", resultText() to view<TextView>(R.id.orderNumber).text.toString())
        }
    }

    @Test
    fun mapScreenLoadsTheCityPolygon() {
        openCart()
        view<View>(R.id.delivery_map).performClick()
        waitFor(R.id.mapsFragment)
        // The delegated property mapViewModel is backed by a field named mapViewModel$delegate;
        // read by reflection, it holds a Lazy whose value is the fragment's MapViewModel.
        val fragment = current()
        // The map itself does not draw here; the fragment's MapViewModel loads the polygon it was opened with.
        val model = fragment.javaClass.getDeclaredField("mapViewModel\$delegate").apply { isAccessible = true }
            .get(fragment).let { (it as Lazy<*>).value as MapViewModel }
        // The polygon URL comes from the fragment's own navigation arguments.
        model.loadPolygonFile(MapsFragmentArgs.fromBundle(fragment.requireArguments()).polygonUrl)
        RunningApp.waitUntil { model.polygonStream.value != null }
        // The stream is read whole as text, and it only has to contain a <Polygon> element.
        assertTrue(model.polygonStream.value!!.bufferedReader().readText().contains("<Polygon>"))

        // A location whose centre is unset opens the map too, with no city to centre on.
        view<View>(R.id.toolbarBackFromMap).performClick()
        waitFor(R.id.navigation_cart)
        // The same polygon URL is passed again, with an empty string as the second argument.
        Navigation.findNavController(current().requireView())
            .navigate(CartFragmentDirections.actionNavigationCartToMapsFragment(MapsFragmentArgs.fromBundle(fragment.requireArguments()).polygonUrl, ""))
        waitFor(R.id.mapsFragment)
    }
}
