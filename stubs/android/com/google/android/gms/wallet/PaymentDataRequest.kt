// A plain stand-in for Google Pay (com.google.android.gms:play-services-wallet), which no registry serves.
// It answers unpaid: never ready to pay, and no payment data.
package com.google.android.gms.wallet

class PaymentDataRequest private constructor(private val json: String) {
    companion object {
        @JvmStatic
        fun fromJson(json: String): PaymentDataRequest = PaymentDataRequest(json)
    }
}
