/*
 * Room database at schema version 7 holding user and product tables. The converters let address
 * lists and string maps be stored as text.
 */
package com.dortatix.dortatix.data.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

@Database(entities = [DBUser::class, ProductDB::class], version = 7, exportSchema = false)
@TypeConverters(AddressTypeConverter::class, MapTypeConverter::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun getUserDao(): UserDao
    abstract fun getProductDao(): ProductDao
}
