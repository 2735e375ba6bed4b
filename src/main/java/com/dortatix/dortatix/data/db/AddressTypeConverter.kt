/*
 * Room converter that stores a list of Address as a JSON string and reads it back with Gson.
 */
package com.dortatix.dortatix.data.db

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dortatix.dortatix.data.model.Address
import java.util.Collections

object AddressTypeConverter {

    var gson = Gson()

    @TypeConverter
    fun stringToAddressList(data: String?): List<Address> {
        // A null column reads as an empty list.
        if (data == null) {
            return Collections.emptyList()
        }

        // The anonymous TypeToken keeps the List<Address> element type for Gson.
        val listType = object : TypeToken<List<Address>>() {

        }.type

        return gson.fromJson<List<Address>>(data, listType)
    }

    @TypeConverter
    fun addressListToString(addresses: List<Address>): String {
        return gson.toJson(addresses)
    }
}
