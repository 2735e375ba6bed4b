/*
 * Gson deserializer that builds a RetrofitUser with a plain Gson parse. It then rebuilds the
 * user's addresses from the "adr" field, which may hold one object or an array.
 */
package com.dortatix.dortatix.data.network

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.dortatix.dortatix.data.model.Address
import com.dortatix.dortatix.data.model.RetrofitUser
import java.lang.reflect.Type

class RetrofitUserDeserializer(val gson: Gson) : JsonDeserializer<RetrofitUser> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): RetrofitUser {
        // Parses with the supplied gson rather than context, so fields get the default mapping;
        // addresses are overwritten below whenever "adr" holds an object or an array.
        val user = gson.fromJson<RetrofitUser>(json, RetrofitUser::class.java as Type) as RetrofitUser
        val jsonObject = json.asJsonObject
        // "adr" may hold either a single address object or an array of them
        jsonObject.apply {
            // If "adr" is absent, null or a primitive, addresses keep whatever the plain parse
            // gave them.
            if (has("adr")) {
                val addressJson = get("adr")
                if (addressJson != null && !addressJson.isJsonNull) {
                    if (addressJson.isJsonArray) {
                        val jsonAddresses = addressJson.asJsonArray

                        // Each array element is parsed on its own; for example "adr": [{…},{…}]
                        // yields two addresses and "adr": [] yields an empty list.
                        val addresses = mutableListOf<Address>().apply {
                            jsonAddresses.forEach { jsonAddress ->
                                (gson.fromJson(jsonAddress, Address::class.java) as Address).also { address ->
                                    add(address)
                                }
                            }
                        }
                        user.addresses = addresses

                    } else if (addressJson.isJsonObject) {
                        // A lone object is wrapped, so a single address still becomes a
                        // one-element list.
                        val address = gson.fromJson(addressJson, Address::class.java) as Address
                        user.addresses = listOf(address)
                    }
                }
            }
        }
        return user
    }
}
