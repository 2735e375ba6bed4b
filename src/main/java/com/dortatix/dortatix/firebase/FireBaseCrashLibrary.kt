/*
 * Forwards log messages and errors to Firebase Crashlytics through one shared object, and skips
 * authorisation failures so they are not reported.
 */
package com.dortatix.dortatix.firebase

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dortatix.dortatix.data.network.ClientIsNotAuthoriseException

object FireBaseCrashLibrary {

    /**
     * Priority and tag are ignored, so only the message text reaches Crashlytics.
     */
    fun log(priority: Int, tag: String?, message: String) {
        FirebaseCrashlytics.getInstance().log(message)
    }

    fun logWarning(t: Throwable) {

    }

    fun logError(t: Throwable) {
        // Authorisation failures are expected and not reported
        if (t is ClientIsNotAuthoriseException) {

        }else{
            // Any other throwable is recorded as a non-fatal exception.
            FirebaseCrashlytics.getInstance().recordException(t)
        }
    }
}
