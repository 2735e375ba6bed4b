package com.dortatix.dortatix.ui.cabinet

/**
 * Status markers compared by value, so the two strings must stay different.
 */
const val NOT_UPDATED = "NOT_UPDATED"
const val UPDATED = "UPDATED"
