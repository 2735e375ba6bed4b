// A plain stand-in for Google Pay (com.google.android.gms:play-services-wallet), which no registry serves.
// It answers unpaid: never ready to pay, and no payment data.
package com.google.android.gms.wallet

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/** [apiOptions]: the options it was made with, as a Google API client keeps them. */
class PaymentsClient internal constructor(val apiOptions: Wallet.WalletOptions) {
    fun isReadyToPay(request: IsReadyToPayRequest): Task<Boolean> = Tasks.forResult(false)

    fun loadPaymentData(request: PaymentDataRequest): Task<PaymentData> =
        Tasks.forException(IllegalStateException("Google Pay is not available"))
}
