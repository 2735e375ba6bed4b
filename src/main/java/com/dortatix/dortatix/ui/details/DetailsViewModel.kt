package com.dortatix.dortatix.ui.details

/**
 * Integer flags for a product's favorite state.
 */
const val IS_FAVORITE = 1
const val IS_NOT_FAVORITE = 0
