/*
 * Keeps favorite products in memory, keyed by product id, in a thread-safe map. Bulk loads stamp
 * each entry with IS_FAVORITE, while single adds store the model as given. Deletes and updates
 * return 0 when the id was present and -1 when it was not. Updates copy fields onto the stored
 * instance, so anyone holding that object sees the change.
 */
package com.dortatix.dortatix.data.cache

import com.dortatix.dortatix.data.model.ProductCacheModel
import com.dortatix.dortatix.ui.details.IS_FAVORITE
import java.util.concurrent.ConcurrentHashMap

open class FavoritesCache {
    private val productCacheModels = ConcurrentHashMap<String, ProductCacheModel>()

    suspend fun getAll(): List<ProductCacheModel> = productCacheModels.values.toList()

    suspend fun addAllProductCacheModels(productCacheModel: List<ProductCacheModel>) {
        productCacheModel.forEach{
            // A null id throws here, and a repeated id replaces the earlier entry.
            productCacheModels[it.id!!]=it.apply { favorite=IS_FAVORITE }
        }
    }

    suspend fun deleteAll() = productCacheModels.clear()

    /**
     * Returns 0 if the id was removed and -1 if it was absent.
     */
    suspend fun deleteById(id:String) : Int{
        if (productCacheModels.containsKey(id)){
            productCacheModels.remove(id)
            return 0
        } else return -1
    }

    /**
     * Replaces the whole set: it clears first, then bulk-adds, so every entry comes out flagged
     * IS_FAVORITE.
     */
    suspend fun deleteAndSave(list: List<ProductCacheModel>) {
        deleteAll()
        addAllProductCacheModels(list)
    }

    /**
     * Edits the cached object in place field by field instead of swapping it, and never inserts:
     * an unknown id returns -1.
     */
    suspend fun updateProductCacheModel(productCacheModelDB: ProductCacheModel): Int {
        val mache = productCacheModels[productCacheModelDB.id]
        if (mache!=null){
            mache.calories = productCacheModelDB.calories
            mache.carbohydrates= productCacheModelDB.carbohydrates
            mache.category= productCacheModelDB.category
            mache.fats=productCacheModelDB.fats
            mache.forfitnes=productCacheModelDB.forfitnes
            mache.image=productCacheModelDB.image
            mache.popularity=productCacheModelDB.popularity
            mache.proteins=productCacheModelDB.proteins
            mache.sharesiteurl=productCacheModelDB.sharesiteurl
            mache.spicy=productCacheModelDB.spicy
            mache.subtype=productCacheModelDB.subtype
            mache.weight=productCacheModelDB.weight
            mache.vegan=productCacheModelDB.vegan
            mache.top=productCacheModelDB.top
            mache.recom=productCacheModelDB.recom
            mache.name=productCacheModelDB.name
            mache.price=productCacheModelDB.price
            mache.ingredients=productCacheModelDB.ingredients
            mache.quantity=productCacheModelDB.quantity
            mache.favorite=productCacheModelDB.favorite
            return 0
        } else return -1
    }

    suspend fun getById(productCacheModelId: String):ProductCacheModel? = productCacheModels[productCacheModelId]

    /**
     * Unlike addAllProductCacheModels, this stores the model as given and leaves its favorite flag
     * unchanged.
     */
    suspend fun addToFavorites(productCacheModel: ProductCacheModel) {
        productCacheModels[productCacheModel.id!!]=productCacheModel
    }
}
