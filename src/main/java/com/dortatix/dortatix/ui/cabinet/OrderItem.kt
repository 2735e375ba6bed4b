/*
 * Describes one ordered product, keeping every field as text.
 */
package com.dortatix.dortatix.ui.cabinet

import kotlin.math.roundToInt

data class OrderItem(
    val id: String,
    val image: String,
    val weight: String,
    val name: String,
    val qty: String,
    val price: String,
    val ingredients: Map<String, String>
){
    /**
     * Parsable prices round to whole numbers ("12.5" becomes "13"); other text stays unchanged.
     */
    val priceRounded: String = if (price.toDoubleOrNull() != null) {
        price.toDouble().roundToInt().toString()
    } else {
        price
    }
}
