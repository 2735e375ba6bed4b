/*
 * Integer codes: three view types that ProductViewHolderFactory switches on, and two orientation
 * values.
 */
package com.dortatix.dortatix.ui.category

const val PRODUCT_VIEW_TYPE_VERTICAL = 100

const val PRODUCT_VIEW_TYPE_HORIZONTAL = 111

const val ORIENTATION_HORIZONTAL = 1

const val ORIENTATION_VERTICAL = 2

const val FAVORITE_VIEW_TYPE = 101
