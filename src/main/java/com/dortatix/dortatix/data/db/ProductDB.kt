/*
 * Maps one row of the Room product table, storing every column as text except the integer
 * quantity, and converts a row into the cache model.
 */
package com.dortatix.dortatix.data.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.dortatix.dortatix.data.model.ProductCacheModel

@Entity(tableName = "product")
data class ProductDB(
    @PrimaryKey
    @ColumnInfo(name = "id")
    var id: String,
    @ColumnInfo(name = "image")
    var image: String,
    @ColumnInfo(name = "weight")
    var weight: String,
    @ColumnInfo(name = "name")
    var name: String,
    @ColumnInfo(name = "price")
    var price: String,
    @ColumnInfo(name = "ingredients")
    var ingredients: String,
    @ColumnInfo(name = "quantity")
    var quantity: Int,
    @ColumnInfo(name = "category")
    var category: String
) {
    /**
     * Copies every column except category, and parses the stored ingredients text into a map with
     * MapTypeConverter.stringToMap.
     */
    fun mapToCacheModel(): ProductCacheModel {
        return ProductCacheModel(
            id = this.id,
            image = this.image,
            weight = this.weight,
            name = this.name,
            price = this.price,
            ingredients = MapTypeConverter.stringToMap(ingredients),
            quantity = this.quantity,
        )
    }
}
