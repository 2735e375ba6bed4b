/*
 * Callback through which a login view hands the signed-in User to its host.
 */
package com.dortatix.dortatix.ui.cabinet

import com.dortatix.dortatix.data.model.User

interface OnLoginSuccessfulListener {
    fun onLogin(user: User)
}
