package com.dortatix.dortatix

import android.util.Log
import com.dortatix.dortatix.firebase.FireBaseCrashLibrary
import timber.log.Timber

/**
 * The Timber tree App plants: drops verbose and debug logs and hands the rest on to Crashlytics
 * through FireBaseCrashLibrary.
 */
class CrashReportingTree : Timber.Tree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        if (priority == Log.VERBOSE || priority == Log.DEBUG) {
            return
        }
        FireBaseCrashLibrary.log(priority, tag, message)
        if (t != null) {
            if (priority == Log.ERROR) {
                FireBaseCrashLibrary.logError(t)
            } else if (priority == Log.WARN) {
                FireBaseCrashLibrary.logWarning(t)
            }
        }
    }
}
