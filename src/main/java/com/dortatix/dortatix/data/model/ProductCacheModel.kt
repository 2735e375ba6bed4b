/*
 * Mutable product record where only the id, quantity and favorite are non-null; it maps either to
 * the UI Product, passing every field through in declaration order, or to a database row that
 * keeps only a subset.
 */
package com.dortatix.dortatix.data.model

import com.dortatix.dortatix.data.db.MapTypeConverter
import com.dortatix.dortatix.data.db.ProductDB
import com.dortatix.dortatix.ui.models.Product

class ProductCacheModel(
    var id: String,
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
) {
    fun mapToProduct() = Product(id, calories, carbohydrates, category, fats, forfitnes, image, popularity, proteins, sharesiteurl, spicy, subtype, weight, vegan, top, recom, name, price, ingredients, quantity, favorite)

    /**
     * Throws IllegalArgumentException when image, weight, name or price is null. A null category
     * is stored as NO_CATEGORY, and the ingredients map is stored as one string produced by
     * MapTypeConverter.
     */
    fun mapToProductDB() = ProductDB(id, requireNotNull(image), requireNotNull(weight), requireNotNull(name), requireNotNull(price), MapTypeConverter.mapToString(ingredients), quantity, category ?: "NO_CATEGORY")
}
