package com.dortatix.dortatix.data.db

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dortatix.dortatix.data.model.Address
import java.util.Collections

object AdressTypeConverter {

    var gson = Gson()

    /**
     * A null column reads back as an empty list, not null.
     */
    @TypeConverter
    fun stringToAdressList(data: String?): List<Address> {
        if (data == null) {
            return Collections.emptyList()
        }

        // The anonymous TypeToken subclass keeps the element type, so Gson builds Address objects.
        val listType = object : TypeToken<List<Address>>() {

        }.type

        return gson.fromJson<List<Address>>(data, listType)
    }

    @TypeConverter
    fun someObjectListToString(someObjects: List<Address>): String {
        return gson.toJson(someObjects)
    }
}
