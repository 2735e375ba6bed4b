/*
 * Carries the payment screen's three navigation arguments and converts them to and from a Bundle
 * under the keys "id", "url" and "price". Because toBundle and fromBundle use the same keys, a
 * round trip yields an equal data class.
 */
package com.dortatix.dortatix.ui.cart

import android.os.Bundle
import androidx.navigation.NavArgs

data class PaymentFragmentArgs(
    val id: Long,

    val url: String,

    val price: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putLong("id", this.id)
        result.putString("url", this.url)
        result.putString("price", this.price)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PaymentFragmentArgs {
            // Set before reading so that values are unmarshalled with this app's class loader.
            bundle.classLoader = PaymentFragmentArgs::class.java.classLoader
            val __id : Long
            // Checked with containsKey because getLong returns 0 for an absent key, which could
            // not be told apart from a real id of 0.
            if (bundle.containsKey("id")) {
                __id = bundle.getLong("id")
            } else {
                throw IllegalArgumentException("Required argument \"id\" is missing and does not have an android:defaultValue")
            }
            val __url : String?
            if (bundle.containsKey("url")) {
                __url = bundle.getString("url")
                // A key that is present but holds null is rejected just like a missing key, so the
                // properties stay non-null.
                if (__url == null) {
                    throw IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"url\" is missing and does not have an android:defaultValue")
            }
            val __price : String?
            if (bundle.containsKey("price")) {
                __price = bundle.getString("price")
                if (__price == null) {
                    throw IllegalArgumentException("Argument \"price\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"price\" is missing and does not have an android:defaultValue")
            }
            return PaymentFragmentArgs(__id, __url, __price)
        }
    }
}
