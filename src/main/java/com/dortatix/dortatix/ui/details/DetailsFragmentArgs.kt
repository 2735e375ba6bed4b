package com.dortatix.dortatix.ui.details

import android.os.Bundle
import androidx.navigation.NavArgs
import com.dortatix.dortatix.ui.models.Product

/**
 * The details screen's argument. The deep-link path passes only "id", so a missing "product" key
 * gives null.
 */
data class DetailsFragmentArgs(val product: Product? = null) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putParcelable("product", this.product)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): DetailsFragmentArgs {
            bundle.classLoader = DetailsFragmentArgs::class.java.classLoader
            return DetailsFragmentArgs(bundle.getParcelable("product"))
        }
    }
}
