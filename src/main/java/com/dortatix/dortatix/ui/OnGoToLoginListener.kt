/*
 * Callback a form uses to ask its host to show login.
 */
package com.dortatix.dortatix.ui

interface OnGoToLoginListener {
    fun onChangeToLogin()
}
