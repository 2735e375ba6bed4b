/*
 * Holds one social sign-in account; email and password can be reassigned, but the other fields are
 * fixed at construction.
 */
package com.dortatix.dortatix.data.repositories

data class SocialMediaUser(
    var email: String?,
    var pass: String?,
    val login: String?,
    val socialMediaType: SocialMediaType,
    val id: String
) {

}
