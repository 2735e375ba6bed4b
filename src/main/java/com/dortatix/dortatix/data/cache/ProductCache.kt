/*
 * Holds the product catalogue in memory in insertion order. Every access locks on the instance, so
 * reads, bulk loads and in-place updates do not interleave. Updates return 0 for a known id and -1
 * otherwise.
 */
package com.dortatix.dortatix.data.cache

import com.dortatix.dortatix.data.model.ProductCacheModel

open class ProductCache {
        /**
         * A LinkedHashMap keeps insertion order, so getAll lists products in load order. A
         * re-added id keeps its first position.
         */
        @Volatile
        private var products= LinkedHashMap<String,ProductCacheModel>()

    @Synchronized
        fun getAll(): List<ProductCacheModel> = products.values.toList()

    @Synchronized
        fun addAllProducts(productCacheModel: List<ProductCacheModel>) {
            productCacheModel.forEach {
                products[it.id]=it
            }
        }

    @Synchronized
        fun deleteAll() = products.clear()

        /**
         * Holding the lock across both calls means no other locked call sees the cache empty
         * between the clear and the reload. The lock is reentrant, so the nested synchronized
         * calls do not block.
         */
        suspend fun deleteAndSave(list: List<ProductCacheModel>) = synchronized(this) {
            deleteAll()
            addAllProducts(list)
        }

    suspend fun getById(productId: String): ProductCacheModel? = synchronized(this) { products[productId] }

    @Synchronized
    open fun updateProduct(productCacheModelDB: ProductCacheModel): Int {
        val prod = products[productCacheModelDB.id]
        if (prod!=null){
            prod.calories = productCacheModelDB.calories
            prod.carbohydrates= productCacheModelDB.carbohydrates
            prod.category= productCacheModelDB.category
            prod.fats=productCacheModelDB.fats
            prod.forfitnes=productCacheModelDB.forfitnes
            prod.image=productCacheModelDB.image
            prod.popularity=productCacheModelDB.popularity
            prod.proteins=productCacheModelDB.proteins
            prod.sharesiteurl=productCacheModelDB.sharesiteurl
            prod.spicy=productCacheModelDB.spicy
            prod.subtype=productCacheModelDB.subtype
            prod.weight=productCacheModelDB.weight
            prod.vegan=productCacheModelDB.vegan
            prod.top=productCacheModelDB.top
            prod.recom=productCacheModelDB.recom
            prod.name=productCacheModelDB.name
            prod.price=productCacheModelDB.price
            prod.ingredients=productCacheModelDB.ingredients
            prod.quantity=productCacheModelDB.quantity
            prod.favorite=productCacheModelDB.favorite
            return 0
        } else return -1
    }

}
