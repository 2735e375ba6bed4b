/*
 * Pairs a title with a callback that takes no arguments and returns nothing.
 */
package com.dortatix.dortatix.ui.edit

data class ButtonType(val title: String, val action: () -> Unit)
