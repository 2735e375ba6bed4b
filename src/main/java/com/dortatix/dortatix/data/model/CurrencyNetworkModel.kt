/*
 * Immutable holder of four string fields that describe one currency.
 */
package com.dortatix.dortatix.data.model

data class CurrencyNetworkModel(
    val id: String,
    val code: String,
    val pos: String,
    val name: String,
)
