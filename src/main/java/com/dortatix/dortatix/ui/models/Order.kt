/*
 * Holds one order's contact, address, schedule and payment details as a read-only value, with the
 * payment method taken from PaymentEnum.
 */
package com.dortatix.dortatix.ui.models

/**
 * Being a data class, it gets equality, copy and toString built from every field listed here.
 */
data class Order (
    val locationid: String,
    val paymethod: PaymentEnum,
    val name: String,
    val phone: String,
    val street: String,
    val house: String,
    val entrance: String,
    val building: String,
    val apartment: String,
    val floor: String,
    val day: String,
    val time: String,
    val change: String,
    val person: String,
    val googlepay: String,
    val cat: Int,
    val dog: Int,
    val noring: Int,
    val comment: String,
    val summ: String,
    val order: String,
    val underdoor: Int,
    val nocallback: Int
)
