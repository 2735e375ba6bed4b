/*
 * Describes a completed sign-up for both analytics interfaces, sending the same method and
 * currency to each under that library's own event name and parameter keys.
 */
package com.dortatix.dortatix

import android.os.Bundle
import com.facebook.appevents.AppEventsConstants
import com.google.firebase.analytics.FirebaseAnalytics

class SignUpLog(private val method: String, val currCode: String) : AnalyticsFirebase, AnalyticsFacebook {
    override val event: String = FirebaseAnalytics.Event.SIGN_UP
    override val bundle: Bundle = Bundle().apply {
        putString(FirebaseAnalytics.Param.METHOD, method)
        putString(FirebaseAnalytics.Param.CURRENCY, currCode)
    }

    override val eventFb: String = AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION
    /**
     * This is a separate Bundle from the Firebase one, keyed with Facebook constants, so the two
     * parameter sets are never the same object.
     */
    override val bundleFb: Bundle = Bundle().apply {
        putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, method)
        putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currCode)
    }
}
