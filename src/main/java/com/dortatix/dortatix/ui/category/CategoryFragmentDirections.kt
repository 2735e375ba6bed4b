/*
 * Builds NavDirections for two navigation actions from the nested category screen: one to product
 * details with an optional Product, and one to the filter screen with an integer category id. The
 * outer constructor and both action classes are private, so the companion's factory functions are
 * the only way to create these objects. Each action pairs a fixed action id from R with a Bundle
 * that is built when getArguments is called.
 */
package com.dortatix.dortatix.ui.category

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.dortatix.dortatix.R
import com.dortatix.dortatix.ui.models.Product
import java.io.Serializable

class CategoryFragmentDirections private constructor() {
    private data class ActionNavigationCategoryNestedToDetailsCategoryNested(
        val product: Product? = null
    ) : NavDirections {
        override fun getActionId(): Int =
                R.id.action_navigation_category_nested_to_details_category_nested

        override fun getArguments(): Bundle {
            val result = Bundle()
            // The check tests the Product class rather than the value, so a null product is still
            // written under "product" through whichever interface Product implements. If Product
            // implements neither interface, the bundle stays empty.
            if (Parcelable::class.java.isAssignableFrom(Product::class.java)) {
                result.putParcelable("product", this.product as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(Product::class.java)) {
                result.putSerializable("product", this.product as Serializable?)
            }

            return result
        }
    }

    private data class ActionNavigationCategoryNestedToFilterCategoryNested(
        val categoryId: Int
    ) : NavDirections {
        override fun getActionId(): Int =
                R.id.action_navigation_category_nested_to_filter_category_nested

        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putInt("categoryId", this.categoryId)
            return result
        }
    }

    companion object {
        fun actionNavigationCategoryNestedToDetailsCategoryNested(
            product: Product? = null
        ): NavDirections = ActionNavigationCategoryNestedToDetailsCategoryNested(
            product
        )

        fun actionNavigationCategoryNestedToFilterCategoryNested(categoryId: Int): NavDirections =
                ActionNavigationCategoryNestedToFilterCategoryNested(categoryId)
    }
}
