/*
 * Holds the localized title, message and button text of a popup, plus an image string.
 */
package com.dortatix.dortatix.data.model

data class OrderablePopup(
    val title: StringLang,
    val message: StringLang,
    val button: StringLang,
    val image: String
)
