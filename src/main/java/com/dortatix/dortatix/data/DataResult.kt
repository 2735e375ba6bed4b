package com.dortatix.dortatix.data

sealed class DataResult<out T> {
    data class Success<out T : Any>(val data: T, val isRetry: Boolean = false) : DataResult<T>()
    /**
     * T is taken from the expected DataResult<T>, so Error(e) fits any result type.
     */
    data class Error<out T>(val exception: Throwable) : DataResult<T>()
}
