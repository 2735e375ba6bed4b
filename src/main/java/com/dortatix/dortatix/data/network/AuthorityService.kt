/*
 * Declares Retrofit suspend calls that POST a caller-built body to the base URL itself with a
 * fixed Auth header. Each reply is parsed either as a RetrofitUser or left as an untyped value.
 */
package com.dortatix.dortatix.data.network

import com.dortatix.dortatix.data.model.RetrofitUser
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface AuthorityService {
    @Headers("Auth:a2lldnN0YXJ0OmtpZXZzdGFy")
    @POST(".")
    suspend fun getRetrofitUser(@Body body: RequestBody): Response<RetrofitUser>

    @Headers("Auth:a2lldnN0YXJ0OmtpZXZzdGFy")
    @POST(".")
    suspend fun getAnyResponse(@Body requestBody: RequestBody): Response<Any>
}
