package com.dortatix.dortatix.ui.cart

/**
 * Maps true to 1 and false to 0. It is visible only inside this file.
 */
private fun Boolean.toInt() = if (this) 1 else 0
