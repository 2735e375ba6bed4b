/*
 * Retrofit calls for setting, listing and clearing favorites. Each posts a caller-built body to
 * the base URL with the same fixed Auth header, so the calls differ only in their body and in the
 * response type they expect.
 */
package com.dortatix.dortatix.data.network

import com.dortatix.dortatix.data.model.FavoriteStatus
import com.dortatix.dortatix.ui.models.FavoriteProduct
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface FavoritesService {
    @Headers("Auth:a2lldnN0YXJ0OmtpZXZzdGFy")
    @POST(".")
    suspend fun setFavorite(@Body body: RequestBody): Response<FavoriteStatus>

    @Headers("Auth:a2lldnN0YXJ0OmtpZXZzdGFy")
    @POST(".")
    suspend fun getFavorites(@Body body: RequestBody): Response<List<FavoriteProduct>>

    @Headers("Auth:a2lldnN0YXJ0OmtpZXZzdGFy")
    @POST(".")
    suspend fun removeAllFavorites(@Body requestBody: RequestBody): Response<Any>
}
