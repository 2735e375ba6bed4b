package com.dortatix.dortatix.data.db

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import timber.log.Timber

object MapTypeConverter {
    @JvmStatic
    @TypeConverter
    fun stringToMap(value: String): Map<String, String> {
        // Malformed JSON is logged and read as an empty map instead of failing the query; so is the
        // "" that mapToString stores for a null map, which parses to JSON null.
        val jsonObject = try {
            JsonParser.parseString(value).takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        } catch (e: JsonSyntaxException) {
            Timber.e(e, "map string to map")
            JsonObject()
        }
        val result: Map<String, String> =
            Gson().fromJson(jsonObject, object : TypeToken<Map<String, String>>() {}.type)
        return result
    }

    @JvmStatic
    @TypeConverter
    fun mapToString(value: Map<String, String>?): String =
        if(value==null) "" else Gson().toJson(value)
}
