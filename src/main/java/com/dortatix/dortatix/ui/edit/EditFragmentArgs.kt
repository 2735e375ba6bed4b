/*
 * Moves the single required EDIT_TYPE string into a Bundle and back. toBundle writes it under the
 * key "EDIT_TYPE", and fromBundle reads it, rejecting a missing key or a null value.
 */
package com.dortatix.dortatix.ui.edit

import android.os.Bundle
import androidx.navigation.NavArgs

data class EditFragmentArgs(val EDITTYPE: String) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("EDIT_TYPE", this.EDITTYPE)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EditFragmentArgs {
            bundle.classLoader = EditFragmentArgs::class.java.classLoader
            val __edittype : String?
            if (bundle.containsKey("EDIT_TYPE")) {
                __edittype = bundle.getString("EDIT_TYPE")
                if (__edittype == null) {
                    throw IllegalArgumentException("Argument \"EDIT_TYPE\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"EDIT_TYPE\" is missing and does not have an android:defaultValue")
            }
            // __edittype is non-null here because both other paths throw.
            return EditFragmentArgs(__edittype)
        }
    }
}
