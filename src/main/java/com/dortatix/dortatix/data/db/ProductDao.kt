/*
 * Reads and writes product rows through Room as suspend calls, including an atomic replacement of
 * the whole table.
 */
package com.dortatix.dortatix.data.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

@Dao
interface ProductDao {
    @Query("SELECT * FROM product")
    suspend fun getAll(): List<ProductDB>

    @Query("SELECT * FROM product Where id LIKE :productId")
    suspend fun getById(productId: String): ProductDB

    @Insert
    suspend fun addProduct(product: ProductDB)

    @Insert
    suspend fun addAllProducts(list: List<ProductDB>)

    @Update
    suspend fun updateProduct(productDB: ProductDB): Int

    @Delete
    suspend fun deleteProduct(product: ProductDB)

    @Query("DELETE FROM product")
    suspend fun deleteAll()

    /**
     * Room wraps both steps in one transaction, so if the insert throws, the earlier delete is
     * rolled back and the old rows remain.
     */
    @Transaction
    suspend fun deleteAndSave(list: List<ProductDB>) {
        deleteAll()
        // A plain insert aborts on a repeated id, so the list must hold unique ids.
        addAllProducts(list)
    }
}
