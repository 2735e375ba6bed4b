/*
 * Groups fourteen string fields (name, phone, six address parts, day, time, change, people,
 * comment, payment method) into one immutable value.
 */
package com.dortatix.dortatix.data.model

import com.google.gson.annotations.SerializedName

/**
 * Gson uses each property name as its JSON key, except paymentMethod, which maps to the hyphenated
 * key.
 */
data class Data(
        val cartName: String,
        val cartTel: String,
        val adr1: String,
        val adr2: String,
        val adr3: String,
        val adr4: String,
        val adr5: String,
        val adr6: String,
        val day: String,
        val time: String,
        val change: String,
        val people: String,
        val comment: String,
        @SerializedName("payment-method")
        val paymentMethod: String
)
