/*
 * Reports purchase events to Firebase Analytics for the context the class is built with.
 */
package com.dortatix.dortatix.firebase

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

class MyFireBaseAnalytics(val context: Context) {

    fun makePurchase(method: String) {
        // The analytics instance is fetched on each call, and the method string goes in the
        // standard METHOD parameter of a PURCHASE event.
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.METHOD, method)
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle)
    }
}
