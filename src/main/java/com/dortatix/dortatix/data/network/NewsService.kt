/*
 * Fetches news as a list by posting a caller-built body to the base URL with the shared fixed Auth
 * header.
 */
package com.dortatix.dortatix.data.network

import com.dortatix.dortatix.data.model.NewsModel
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface NewsService {
    @Headers("Auth:a2lldnN0YXJ0OmtpZXZzdGFy")
    @POST(".")
    suspend fun getNews(@Body requestBody: RequestBody): Response<List<NewsModel>>
}
