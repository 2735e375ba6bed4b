/*
 * User record with nullable fields that is mapped to either a database user or a UI user. Both
 * mappings turn null text into empty strings and a null status into 0, and both take the auth
 * method as an extra argument.
 */
package com.dortatix.dortatix.data.model

import com.dortatix.dortatix.data.db.AddressTypeConverter
import com.dortatix.dortatix.data.db.DBUser

data class RetrofitUser(
    val id: String,
    val login: String?,
    val phone: String?,
    val email: String?,
    val updated: String?,
    val gender: String?,
    val adr: Any?,
    val fb: String?,
    val google: String?,
    val inst: String?,
    val apple: String?,
    val status: Int?,
    val authMethod: String?,
    var addresses: List<Address>?) {

    /**
     * Unlike mapToUIUser, this stores the address list as a single string from
     * AddressTypeConverter, and an empty string when it is null.
     */
    fun mapToDBUser(myAuthMethod: Int) = DBUser(id, login ?: "", phone ?: "", email ?: "", updated ?: "", gender ?: "",
        addresses?.let { AddressTypeConverter.addressListToString(it) } ?: "", fb ?: "", google ?: "",
        inst ?: "", apple ?: "", status ?: 0, authMethod ?: "",  myAuthMethod)

    fun mapToUIUser(myAuthMethod: Int) = User(id, login ?: "", phone ?: "", email ?: "", updated ?: "", gender ?: "",
        addresses ?: emptyList(), fb ?: "", google ?: "",
        inst ?: "", apple ?: "", status ?: 0, authMethod ?: "",  myAuthMethod)

}
