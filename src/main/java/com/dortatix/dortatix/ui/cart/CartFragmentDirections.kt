/*
 * Builds the NavDirections for the four navigation actions that leave the cart screen. Each
 * companion factory wraps its arguments in a private data class. That class's getActionId returns
 * the matching navigation action id. Its getArguments copies every field into a new Bundle, using
 * the field's own name as the key. Because each call builds a new Bundle, changing a returned
 * Bundle does not affect the directions object.
 */
package com.dortatix.dortatix.ui.cart

import android.os.Bundle
import androidx.navigation.NavDirections
import com.dortatix.dortatix.R

/**
 * The private constructor stops anyone creating an instance, so the class serves only as a holder
 * for the companion factories.
 */
class CartFragmentDirections private constructor() {
  companion object {
    fun actionNavigationCartToSuccessOrderFragment(id: Long, isSuccess: Boolean):
        NavDirections = ActionNavigationCartToSuccessOrderFragment(id, isSuccess)

    fun actionNavigationCartToPaymentFragment(
        id: Long,
        url: String,
        price: String
    ): NavDirections = ActionNavigationCartToPaymentFragment(id, url, price)

    /**
     * The flag default is the four-character string "null", not a Kotlin null. Calling this with
     * no arguments therefore puts categoryId "3" and the text "null" into the bundle.
     */
    fun actionNavigationCartToNested(categoryId: String = "3", flag: String? = "null"):
        NavDirections = ActionNavigationCartToNested(categoryId, flag)

    fun actionNavigationCartToMapsFragment(polygonUrl: String, cityCentter: String):
        NavDirections = ActionNavigationCartToMapsFragment(polygonUrl, cityCentter)
  }

  /**
   * Being a data class gives value equality, so two directions built from the same arguments
   * compare equal.
   */
  private data class ActionNavigationCartToSuccessOrderFragment(
    val id: Long,
    val isSuccess: Boolean
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_navigation_cart_to_successOrderFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putLong("id", this.id)
      result.putBoolean("isSuccess", this.isSuccess)
      return result
    }
  }

  private data class ActionNavigationCartToPaymentFragment(
    val id: Long,
    val url: String,
    val price: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_navigation_cart_to_paymentFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putLong("id", this.id)
      result.putString("url", this.url)
      result.putString("price", this.price)
      return result
    }
  }

  private data class ActionNavigationCartToNested(
    val categoryId: String = "3",
    val flag: String? = "null"
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_navigation_cart_to_nested

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("categoryId", this.categoryId)
      result.putString("flag", this.flag)
      return result
    }
  }

  private data class ActionNavigationCartToMapsFragment(
    val polygonUrl: String,
    val cityCentter: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_navigation_cart_to_mapsFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("polygonUrl", this.polygonUrl)
      result.putString("cityCentter", this.cityCentter)
      return result
    }
  }
}
