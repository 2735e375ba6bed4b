package com.dortatix.dortatix.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.dortatix.dortatix.data.model.User

@Entity(tableName = "user")
class DBUser(
    @PrimaryKey
        val id: String,
    val login: String,
    val phone: String,
    val email: String,
    val updated: String,
    val gender: String,
    val adr: String,
    val fb: String,
    val google: String,
    val inst: String,
    val apple: String,
    val status: Int,
    val authMethod: String,
    val myAuthMethod: Int
) {
    /**
     * adr holds the JSON list written by AddressTypeConverter and is parsed back here. The
     * arguments are positional, so their order must match User's constructor.
     */
    fun mapToUser(): User =
        User(
            id,
            login ?: "",
            phone ?: "",
            email ?: "",
            updated ?: "",
            gender ?: "",
            AddressTypeConverter.stringToAddressList(adr),
            fb ?: "",
            google ?: "",
            inst ?: "",
            apple ?: "",
            status,
            authMethod ?: "",
            myAuthMethod
        )
}
