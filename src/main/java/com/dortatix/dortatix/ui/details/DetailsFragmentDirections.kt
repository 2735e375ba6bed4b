/*
 * Builds the navigation action that opens the details screen again with another product. It passes
 * an optional Product under the "product" argument key. Only the companion factory can create one,
 * because the constructor and the class are private.
 */
package com.dortatix.dortatix.ui.details

import android.os.Bundle
import androidx.navigation.NavDirections
import com.dortatix.dortatix.R
import com.dortatix.dortatix.ui.models.Product

class DetailsFragmentDirections private constructor() {
    private data class ActionDetailsCategoryNestedToSelf(val product: Product? = null) : NavDirections {
        override fun getActionId(): Int = R.id.action_details_category_nested_self

        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putParcelable("product", this.product)
            return result
        }
    }

    companion object {
        fun actionDetailsCategoryNestedToSelf(product: Product? = null): NavDirections =
            ActionDetailsCategoryNestedToSelf(product)
    }
}
