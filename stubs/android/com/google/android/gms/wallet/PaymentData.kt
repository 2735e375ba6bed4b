// A plain stand-in for Google Pay (com.google.android.gms:play-services-wallet), which no registry serves.
// It answers unpaid: never ready to pay, and no payment data.
package com.google.android.gms.wallet

import android.content.Intent

class PaymentData private constructor(private val json: String) {
    fun toJson(): String = json

    companion object {
        /** No payment ever completes, so no intent carries payment data. */
        @JvmStatic
        fun getFromIntent(intent: Intent): PaymentData? = null
    }
}
