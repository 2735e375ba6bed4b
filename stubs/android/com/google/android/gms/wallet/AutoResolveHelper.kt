// A plain stand-in for Google Pay (com.google.android.gms:play-services-wallet), which no registry serves.
// It answers unpaid: never ready to pay, and no payment data.
package com.google.android.gms.wallet

import android.app.Activity
import com.google.android.gms.tasks.Task

object AutoResolveHelper {
    /** Nothing to resolve: loadPaymentData never yields payment data, so no result is delivered. */
    @JvmStatic
    fun <T> resolveTask(task: Task<T>, activity: Activity, requestCode: Int) {
    }
}
