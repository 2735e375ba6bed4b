/*
 * Defines the two social sign-in providers, each paired with a lowercase string code.
 */
package com.dortatix.dortatix.data.repositories

enum class SocialMediaType(val type: String) {
    FB("fb"),
    GOOGLE("google")
}
