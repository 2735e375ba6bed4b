package com.dortatix.dortatix.data.model

/**
 * The signed-in user as the screens see it; DBUser.mapToUser and RetrofitUser.mapToUIUser pass its
 * fields in this order.
 */
data class User(
    val id: String,
    val login: String?,
    val phone: String?,
    val email: String?,
    val updated: String?,
    val gender: String?,
    val adr: List<Address>?,
    val fb: String?,
    val google: String?,
    val inst: String?,
    val apple: String?,
    val status: Int,
    val authMethod: String,
    val myAuthMethod: Int
)
