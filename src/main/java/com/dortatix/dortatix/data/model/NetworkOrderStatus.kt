/*
 * Wraps one status string; the two constants below give the "wait" and "success" values to compare
 * against.
 */
package com.dortatix.dortatix.data.model

data class NetworkOrderStatus(
        val status: String
)

const val STATUS_WAIT = "wait"
const val STATUS_SUCCESS = "success"
