/*
 * Hosts a card payment page in a WebView and turns its outcome into navigation. Navigation
 * arguments supply the order id, price and page address. The web client's callback posts to one of
 * two view-model LiveData values, whose observers either log the purchase and open the order
 * result screen or clear the cart and go back. The bottom navigation bar stays hidden while the
 * view exists.
 */
package com.dortatix.dortatix.ui.cart

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.dortatix.dortatix.FirebaseLogs
import com.dortatix.dortatix.PurchaseLog
import com.dortatix.dortatix.R
import com.dortatix.dortatix.data.SharedPreferenceSettings
import com.dortatix.dortatix.tryNavigate
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class PaymentFragment : Fragment(R.layout.fragment_payment) {

    /**
     * Created in onViewCreated before the arguments are read, so the non-null assertion where it
     * is attached to the WebView holds.
     */
    private var paymentWebViewClient: PaymentWebViewClient? = null
    /**
     * Null until onViewCreated copies it from the arguments; this is the value posted as the order
     * id on success.
     */
    private var id: Long? = null
    /**
     * Kept as text from the arguments and parsed to a number only when a purchase is logged.
     */
    private var price: String? = null
    private var navBar: BottomNavigationView? = null
    private val viewModel: PaymentViewModel by viewModel()
    private val analytics: FirebaseLogs by inject()
    private val sharedPreferenceSettings: SharedPreferenceSettings by inject()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Hidden here and shown again in onDestroyView.
        navBar = activity?.findViewById(R.id.bottom_nav)
        navBar?.visibility = View.GONE
        // Bound to the view lifecycle, so the callback is removed along with the view and does not
        // affect back presses on other screens.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Return to the first visited page, or leave the payment when there is nothing to go back to
                paymentWebViewClient?.apply {
                    if (visitedPages.isEmpty() || visitedPages.size == 1) {
                        cancelPayment(view)
                    } else {
                        // With two or more recorded pages, going back reloads the first one and
                        // empties the list so history starts over from there.
                        val link = visitedPages.first()
                        visitedPages.clear()
                        requireView().findViewById<WebView>(R.id.webView).loadUrl(link)
                    }
                }
            }
        })
        // The callback posts the order id to the observer below when the return address is the
        // success one, as links back to the app read it (StartFragment); any other return is a
        // cancelled payment. postValue may be called off the main thread.
        paymentWebViewClient = PaymentWebViewClient(requireActivity()) { url ->
            if (Uri.parse(url).path?.endsWith("/success") == true) viewModel.isOrderSuccess.postValue(id)
            else viewModel.isOrderFailed.postValue(Exception("Payment cancelled"))
        }
        arguments?.also {
            PaymentFragmentArgs.fromBundle(it).run {
                val url = this.url
                this@PaymentFragment.id = this.id
                this@PaymentFragment.price = this.price
                // An empty address shows no page and starts no status request.
                if (url.isNotEmpty()) {
                    requireView().findViewById<WebView>(R.id.webView).run {
                        visibility = View.VISIBLE
                        webViewClient = paymentWebViewClient!!
                        settings.javaScriptEnabled = true
                        loadUrl(url)
                    }
                    // The assertion holds because id was just assigned from a non-null Long
                    // argument.
                    viewModel.getPaymentStatus(this@PaymentFragment.id!!)
                }
            }
        }
        viewModel.isOrderSuccess.observe(viewLifecycleOwner, Observer { orderId ->
            try {
                // A null price logs 0.0 and text such as "12.50" logs 12.5. Non-numeric text
                // throws, is caught below, and also skips the history cleanup and navigation.
                val purchase = PurchaseLog(price?.toDouble() ?: 0.toDouble(), sharedPreferenceSettings.countryCurrency, "card")
                analytics.logFacebook(purchase)
                analytics.logFirebase(purchase)
                cleanHistory()
                tryNavigate {
                    Navigation.findNavController(view).navigate(PaymentFragmentDirections.actionPaymentFragmentToSucsessOrderFragment(orderId, true))
                }

            } catch (e: Exception) {
                // Any failure in logging or navigation is only logged, so the user stays on the
                // payment page.
                Timber.e(e)
            }
        })
        // Reacts to the web client's cancel callback and to any other value posted to
        // isOrderFailed.
        viewModel.isOrderFailed.observe(viewLifecycleOwner, Observer {
            cancelPayment(view)
        })
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        navBar?.visibility = View.VISIBLE
        super.onDestroyView()
    }

    private fun cleanHistory() {
        requireView().findViewById<WebView>(R.id.webView)?.run {
            // Passing true also deletes cached files on disk, not only the in-memory cache.
            clearCache(true)
        }
        requireView().findViewById<WebView>(R.id.webView)?.run {
            clearHistory()
        }
    }

    /**
     * Shared by the back press and the failure observer. It clears the WebView, empties the cart
     * through the view model, then pops this screen off the back stack.
     */
    private fun cancelPayment(view: View) {
        cleanHistory()
        viewModel.cleanCart()
        tryNavigate {
            Navigation.findNavController(view).popBackStack()
        }
    }
}
