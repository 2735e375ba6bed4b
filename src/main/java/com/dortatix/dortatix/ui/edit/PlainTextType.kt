package com.dortatix.dortatix.ui.edit

/**
 * Holds only a title; unlike the button and toolbar types it carries no action.
 */
data class PlainTextType(
    val title: String
)
