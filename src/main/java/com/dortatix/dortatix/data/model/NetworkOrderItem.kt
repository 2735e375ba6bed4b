/*
 * Read-only order line item that keeps quantity, weight and price as strings, and ingredients as a
 * string-to-string map.
 */
package com.dortatix.dortatix.data.model

data class NetworkOrderItem(
        val id: String,
        val image: String,
        val weight: String,
        val name: String,
        val qty: String,
        val price: String,
        val ingredients: Map<String, String>
)
