/*
 * Exception carrying a failed call's HTTP code; the constructor reads the error body into the
 * message, which consumes that body.
 */
package com.dortatix.dortatix.data.network

import okhttp3.ResponseBody

class NetworkException(requestName: String, val code: Int, private val responseBody: ResponseBody?) :
    Exception("While $requestName api call is failed with code $code and message ${responseBody?.string()}")
