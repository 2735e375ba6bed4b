package com.dortatix.dortatix.ui.models

import android.os.Parcelable
import com.dortatix.dortatix.data.model.ProductCacheModel
import kotlinx.android.parcel.Parcelize

/**
 * A product as the screens show it. Open so that FavoriteProduct can be told apart; the order of
 * the fields is the one ProductCacheModel.mapToProduct passes.
 */
@Parcelize
open class Product(
    var id: String? = null,
    var calories: String? = null,
    var carbohydrates: String? = null,
    var category: String? = null,
    var fats: String? = null,
    var forfitnes: String? = null,
    var image: String? = null,
    var popularity: String? = null,
    var proteins: String? = null,
    var sharesiteurl: String? = null,
    var spicy: String? = null,
    var subtype: String? = null,
    var weight: String? = null,
    var vegan: String? = null,
    var top: String? = null,
    var recom: String? = null,
    var name: String? = null,
    var price: String? = null,
    var ingredients: Map<String, String>? = null,
    var quantity: Int = 0,
    var favorite: Int = 0
) : Parcelable {

    fun mapToCacheModel() = ProductCacheModel(
        requireNotNull(id), calories, carbohydrates, category, fats, forfitnes, image, popularity, proteins,
        sharesiteurl, spicy, subtype, weight, vegan, top, recom, name, price, ingredients, quantity, favorite
    )
}

/**
 * A product from the user's wish list (get_wishlist).
 */
class FavoriteProduct : Product()
