/*
 * Mutable product response; count and data list both default to null when absent.
 */
package com.dortatix.dortatix.data.model

data class NetworkResponseProduct(
    var count: Int? = null,
    var data: List<Datum>? = null
)
