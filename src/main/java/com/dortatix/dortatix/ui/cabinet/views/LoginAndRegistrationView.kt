/*
 * Callback contract through which login success or failure is reported.
 */
package com.dortatix.dortatix.ui.cabinet.views

import com.dortatix.dortatix.data.model.User

interface LoginAndRegistrationView {
    fun successfulLogin(user: User)

    fun loginIsFailed(exception: Throwable)
}
