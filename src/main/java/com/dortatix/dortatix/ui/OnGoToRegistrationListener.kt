/*
 * Callback a form uses to ask its host to show registration.
 */
package com.dortatix.dortatix.ui

interface OnGoToRegistrationListener {
    fun onChangeToRegistration()
}
