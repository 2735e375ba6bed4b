/*
 * Sends analytics events to Firebase Analytics or Facebook: an event implements AnalyticsFirebase
 * or AnalyticsFacebook, and FirebaseLogs passes its name and bundle to the matching logger.
 */
package com.dortatix.dortatix

import android.content.Context
import android.os.Bundle
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics

interface AnalyticsFirebase {
    val event: String
    val bundle: Bundle?
}

interface AnalyticsFacebook {
    val eventFb: String
    val bundleFb: Bundle?
}

/**
 * Hands analytics events on to Firebase Analytics and to Facebook's AppEventsLogger.
 */
class FirebaseLogs(private val context: Context) {
    /**
     * Lazy, so neither SDK logger is obtained until its first event is logged.
     */
    private val firebaseAnalytics by lazy { FirebaseAnalytics.getInstance(context) }
    private val facebookLogger by lazy { AppEventsLogger.newLogger(context) }

    fun logFirebase(log: AnalyticsFirebase) {
        firebaseAnalytics.logEvent(log.event, log.bundle)
    }

    fun logFacebook(log: AnalyticsFacebook) {
        facebookLogger.logEvent(log.eventFb, log.bundleFb)
    }
}
