/*
 * Holds four nullable strings with no defaults, so callers must pass each one, even if only as
 * null.
 */
package com.dortatix.dortatix.data.model

data class EditUser(
        var login: String?,
        var phone: String?,
        var email: String?,
        var gender: String?
)
