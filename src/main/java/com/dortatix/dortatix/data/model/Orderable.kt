/*
 * Pairs a boolean status with an OrderablePopup, which NewsAlertPopup.from can convert.
 */
package com.dortatix.dortatix.data.model

data class Orderable(
    val status: Boolean,
    val popup: OrderablePopup
)
