/*
 * Sealed outcome of a network call: either the parsed data or the exception.
 */
package com.dortatix.dortatix.data.network

sealed class NetworkResult<T> {
    data class Success<T>(val data: T) : NetworkResult<T>()
    data class Error<T>(val error: Exception) : NetworkResult<T>()
}
