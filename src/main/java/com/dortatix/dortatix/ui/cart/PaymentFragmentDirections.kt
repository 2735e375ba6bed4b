/*
 * Builds the navigation action from the payment screen to the order result screen. The private
 * constructor leaves the companion factory as the only entry point, and callers see only
 * NavDirections.
 */
package com.dortatix.dortatix.ui.cart

import android.os.Bundle
import androidx.navigation.NavDirections
import com.dortatix.dortatix.R

class PaymentFragmentDirections private constructor() {
    private data class ActionPaymentFragmentToSucsessOrderFragment(
        val id: Long,
        val isSuccess: Boolean
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_paymentFragment_to_sucsessOrderFragment

        override fun getArguments(): Bundle {
            // The keys "id" and "isSuccess" must match the argument names declared for the
            // destination.
            val result = Bundle()
            result.putLong("id", this.id)
            result.putBoolean("isSuccess", this.isSuccess)
            return result
        }
    }

    companion object {
        fun actionPaymentFragmentToSucsessOrderFragment(id: Long, isSuccess: Boolean): NavDirections =
                ActionPaymentFragmentToSucsessOrderFragment(id, isSuccess)
    }
}
