/*
 * Describes a purchase for both analytics interfaces: the Firebase side carries currency, price
 * and method, while the Facebook side sends only the standard purchased event name.
 */
package com.dortatix.dortatix

import android.os.Bundle
import com.facebook.appevents.AppEventsConstants
import com.google.firebase.analytics.FirebaseAnalytics

class PurchaseLog(val price: Double, val currCode: String, private val method: String) :
    AnalyticsFirebase, AnalyticsFacebook {
    override val event = "purchase"
    /**
     * Built once, when the object is constructed, so every read returns this same Bundle.
     */
    override val bundle = Bundle().apply {
        putString(FirebaseAnalytics.Param.CURRENCY, currCode)
        putDouble(FirebaseAnalytics.Param.PRICE, price)
        putString(FirebaseAnalytics.Param.METHOD, method)
    }

    override val eventFb = AppEventsConstants.EVENT_NAME_PURCHASED
    override val bundleFb: Bundle? = null
}
