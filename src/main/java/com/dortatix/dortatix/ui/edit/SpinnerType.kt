/*
 * Holds a hint and an Int named sex that stays mutable after construction.
 */
package com.dortatix.dortatix.ui.edit

data class SpinnerType(
    val hint: String,
    var sex: Int
)
