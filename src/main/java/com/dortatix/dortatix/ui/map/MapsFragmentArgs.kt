/*
 * Holds the map screen's two string arguments and converts them to and from a Bundle under keys
 * matching the property names. fromBundle needs both keys present with non-null values and throws
 * IllegalArgumentException otherwise, so a bundle built by toBundle reads back into an equal
 * object.
 */
package com.dortatix.dortatix.ui.map

import android.os.Bundle
import androidx.navigation.NavArgs

data class MapsFragmentArgs(
    val polygonUrl: String,
    val cityCentter: String
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("polygonUrl", this.polygonUrl)
        result.putString("cityCentter", this.cityCentter)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MapsFragmentArgs {
            // Sets the class loader the bundle uses when unpacking its contents.
            bundle.classLoader = MapsFragmentArgs::class.java.classLoader
            val __polygonUrl : String
            // An absent key and a key mapped to null raise different messages.
            if (bundle.containsKey("polygonUrl")) {
                __polygonUrl = bundle.getString("polygonUrl") ?:
                        throw IllegalArgumentException("Argument \"polygonUrl\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"polygonUrl\" is missing and does not have an android:defaultValue")
            }
            val __cityCentter : String
            if (bundle.containsKey("cityCentter")) {
                __cityCentter = bundle.getString("cityCentter") ?:
                        throw IllegalArgumentException("Argument \"cityCentter\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"cityCentter\" is missing and does not have an android:defaultValue")
            }
            return MapsFragmentArgs(__polygonUrl, __cityCentter)
        }
    }
}
