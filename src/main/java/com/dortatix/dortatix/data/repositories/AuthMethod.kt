/*
 * Maps each sign-in method to the integer code held in method.
 */
package com.dortatix.dortatix.data.repositories

enum class AuthMethod(val method: Int) {
    EMAIL(1), FB(2), GOOGLE(3)
}
