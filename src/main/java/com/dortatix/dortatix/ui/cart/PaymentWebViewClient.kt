/*
 * Controls navigation in the WebView that shows the payment page. shouldOverrideUrlLoading sends
 * each URL one of three ways: the app's return URL goes to successCancelListener, pages on the two
 * payment hosts load in place and are recorded in visitedPages, and every other URL is handed to
 * an external app. Separately, shouldInterceptRequest fetches plain-http resource requests over
 * https itself.
 */
package com.dortatix.dortatix.ui.cart

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import timber.log.Timber
import java.net.URL

class PaymentWebViewClient(
    val activity: Activity,
    private val successCancelListener: (String) -> Unit
) : WebViewClient() {
    /**
     * Keeps the payment-host URLs loaded so far in insertion order, and a URL seen twice stays at
     * its first position.
     */
    val visitedPages = linkedSetOf<String>()

    override fun shouldOverrideUrlLoading(
        view: WebView?,
        url: String?
    ): Boolean {
        if (url == null) {
            return false
        }
        // A URL containing "://dortatix" marks the return from the payment page. The listener
        // runs with it and the WebView never loads it.
        if (url.contains("://dortatix")) {
            successCancelListener(url)
            return true
        }
        return if (url.startsWith("https://www.liqpay.ua") ||
            url.startsWith(
                "https://securepayments.sberbank.ru"
            )
        ) {
            visitedPages.add(url)
            false
        } else {
            // Else i will open in another application
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // If no installed app can handle the URL, nothing opens, but true is still returned,
            // so the WebView stays on its current page.
            if (intent.resolveActivity(activity.packageManager) != null) {
                activity.startActivity(intent)
            }
            true
        }
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest): WebResourceResponse? {
        val url = request.url.toString()
        if (url.startsWith("http://")) {
            try {
                val newUrl = url.replace("http://", "https://")
                val con = URL(newUrl).openConnection()
                return WebResourceResponse(con.contentType, con.contentEncoding, con.getInputStream())
            } catch (e: Exception) {
                Timber.e(e, "shouldInterceptRequest")
            }
        }
        return super.shouldInterceptRequest(view, request)
    }
}
