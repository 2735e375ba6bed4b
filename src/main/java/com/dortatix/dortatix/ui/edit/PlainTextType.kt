package com.dortatix.dortatix.ui.edit

/**
 * Holds only a text; unlike the button and toolbar types it carries no action.
 */
data class PlainTextType(
    val text: String
)
