/*
 * Holds the result screen's two navigation arguments, the order id and the success flag. It
 * converts them to and from a Bundle under the keys "id" and "isSuccess". fromBundle throws
 * IllegalArgumentException when either key is missing instead of using a default.
 */
package com.dortatix.dortatix.ui.cart

import android.os.Bundle
import androidx.navigation.NavArgs

data class SuccessOrderFragmentArgs(
    val id: Long,
    val isSuccess: Boolean
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putLong("id", this.id)
        result.putBoolean("isSuccess", this.isSuccess)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SuccessOrderFragmentArgs {
            // Sets the bundle's class loader to this class's loader before any value is read from
            // it.
            bundle.classLoader = SuccessOrderFragmentArgs::class.java.classLoader
            val __id : Long
            if (bundle.containsKey("id")) {
                __id = bundle.getLong("id")
            } else {
                throw IllegalArgumentException("Required argument \"id\" is missing and does not have an android:defaultValue")
            }
            val __isSuccess : Boolean
            if (bundle.containsKey("isSuccess")) {
                __isSuccess = bundle.getBoolean("isSuccess")
            } else {
                throw IllegalArgumentException("Required argument \"isSuccess\" is missing and does not have an android:defaultValue")
            }
            return SuccessOrderFragmentArgs(__id, __isSuccess)
        }
    }
}
