package com.dortatix.dortatix.ui.start

/**
 * Bundle key for the category id; senders and readers must share it.
 */
const val CATEGORY_ID: String = "categoryId"
