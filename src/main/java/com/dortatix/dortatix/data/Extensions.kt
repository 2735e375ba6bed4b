/*
 * Extension functions that convert product, language and location data between network, database
 * and UI models, and that mark UI products with cart quantities and favorite flags. The cart and
 * favorites checks change the products in place and return the same list, so callers can chain
 * them after a mapper. The network mappers turn any failure into an empty list, while the database
 * mappers let a null field throw.
 */
package com.dortatix.dortatix.data

import com.dortatix.dortatix.data.cache.FavoritesCache
import com.dortatix.dortatix.data.db.MapTypeConverter
import com.dortatix.dortatix.data.db.ProductDB
import com.dortatix.dortatix.data.model.Datum
import com.dortatix.dortatix.data.model.LanguageNetworkModel
import com.dortatix.dortatix.data.model.LocationNetworkModel
import com.dortatix.dortatix.ui.details.IS_FAVORITE
import com.dortatix.dortatix.ui.models.CityLocation
import com.dortatix.dortatix.ui.models.Language
import com.dortatix.dortatix.ui.models.Product

import timber.log.Timber

/**
 * Only cart rows with a positive quantity count. If the cart lookup returns null, the list comes
 * back untouched.
 */
suspend fun List<Product>.checkIfContainsInCart(cartLocalData: CartLocalData): List<Product> {
    val productsFromDb = cartLocalData.getAllProductsFromCart() ?: return this
    val filteredDbList = productsFromDb.filter { it.quantity > 0 }

    for (product in this) {
        val dbIdsList: List<String> = filteredDbList.map { it.id }
        if (dbIdsList.contains(product.id) && product.id != null) {
            // The quantity comes from a second lookup by id, not from the filtered rows, so a null
            // result leaves the product's quantity as it was.
            val productInCart = cartLocalData.getProductById(product.id!!)
            if (productInCart != null) product.quantity = productInCart.quantity
        }
    }

    return this
}

/**
 * Products whose id is not cached keep their current favorite value; nothing is reset.
 */
suspend fun List<Product>.checkIfContainsInFavorites(favoritesCache: FavoritesCache): List<Product> {
    val productsFromDb = favoritesCache.getAll()

        for (product in this) {
            val dbIdsList: List<String?> = productsFromDb.map { it.id }
            if (dbIdsList.contains(product.id)) {
                product.favorite = IS_FAVORITE
            }
        }

    return this
}

fun List<Datum>.mapListOfNetworkData(): List<Product> {
    return try {
        // A null category or price in any item throws inside map, and the catch below then empties
        // the whole result, not just that item.
        map {
            Product().apply {
                id = it.id
                category = it.category!!
                calories = it.calories ?: ""
                carbohydrates = it.carbohydrates ?: ""
                fats = it.fats ?: ""
                proteins = it.proteins ?: ""
                forfitnes = it.forfitnes
                image = it.image ?: ""
                popularity = it.popularity ?: ""
                sharesiteurl = it.sharesiteurl ?: ""
                // Spicy, subtype and vegan fall back to "0", while the other text fields fall back
                // to an empty string.
                spicy = it.spicy ?: "0"
                subtype = it.subtype ?: "0"
                weight = it.weight ?: ""
                vegan = it.vegan ?: "0"
                top = it.top ?: ""
                recom = it.recom ?: ""
                name = it.name ?: ""
                price = it.price!!
                ingredients = it.ingredients
                // Quantity starts at 0; cart quantities are only applied later, by
                // checkIfContainsInCart.
                quantity = 0

            }
        }
    } catch (e: Throwable) {
        Timber.e(e, "mapListOfNetworkData")
        listOf()
    }
}

fun List<LanguageNetworkModel>.mapToLanguageModel(): List<Language> {
    return try {
        map { Language(it.id!!, it.name!!, it.locale!!) }
    } catch (e: Exception) {
        Timber.e(e, "mapToLanguageModel")
        listOf()
    }
}

fun List<LocationNetworkModel>.mapToLocationModel(): List<CityLocation> {
    return try {
        map { CityLocation(it.id!!, it.name!!, it.center, it.pmsystem, it.public, it.polygon, it.phones, it.start, it.end, it.isOrderable, it.generalNewsAlert) }
    } catch (e: Exception) {
        Timber.e(e, "mapToLocationModel")
        listOf()
    }
}

fun List<ProductDB>.mapListOfDbData(): List<Product> {
    return map {
        it.mapToProductFromProductDb()
    }
}

fun ProductDB.mapToProductFromProductDb(): Product {
    val it = this
    return Product(it.id).apply {
        image = it.image!!
        weight = it.weight!!
        name = it.name!!
        price = it.price!!
        quantity = it.quantity
        // Ingredients are decoded with the same converter that encodes them in mapToProductDb.
        ingredients = MapTypeConverter.stringToMap(it.ingredients)
        category = it.category
    }
}

fun Product.mapToProductDb(): ProductDB {
    // A null category is stored as "NO_CATEGORY". A null id, image, weight, name or price throws
    // here.
    return ProductDB(id!!, image!!, weight!!, name!!, price!!, MapTypeConverter.mapToString(ingredients), quantity, category ?: "NO_CATEGORY")
}
