package com.dortatix.dortatix.data

sealed class DataResult<out T> {
    data class Success<out T : Any>(val data: T, val isRetry: Boolean = false) : DataResult<T>()
    /**
     * Error extends DataResult<Nothing>, so covariance lets it stand for any DataResult<T>.
     */
    data class Error<out T>(val exception: Throwable) : DataResult<Nothing>()
}
