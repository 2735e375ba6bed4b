/*
 * Wraps one immutable, non-null Int status, and equality compares only that value.
 */
package com.dortatix.dortatix.data.model

data class FavoriteStatus(
    val status: Int
)
