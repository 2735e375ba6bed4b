/*
 * Cart storage over the product DAO: reads pass straight through, while add and remove first look
 * up the id to pick update, insert or delete.
 */
package com.dortatix.dortatix.data

import com.dortatix.dortatix.data.db.ProductDB
import com.dortatix.dortatix.data.db.ProductDao

open class CartLocalData(private val productDao: ProductDao) {

    suspend fun getAllProductsFromCart(): List<ProductDB> = productDao.getAll()

    suspend fun getProductById(id: String): ProductDB? = productDao.getById(id)

    suspend fun removeAllProducts() {
        productDao.deleteAll()
    }

    open suspend fun addProductToCart(product: ProductDB) {
        // A stored id gets overwritten rather than inserted twice.
        productDao.getById(product.id)?.let {
            productDao.updateProduct(product)
            return
        }
        productDao.addProduct(product)
    }

    open suspend fun removeProductFromCart(product: ProductDB) {
        productDao.getById(product.id)?.let {
            // Quantity above zero updates the row; zero or less deletes it; an unknown id does
            // nothing.
            if (product.quantity > 0) {
                productDao.updateProduct(product)
                return
            }
            productDao.deleteProduct(product)
        }
    }
}
