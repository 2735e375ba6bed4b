/*
 * Retrofit calls to create an order, query its status and list the order history. All three post a
 * caller-built body to the base URL with the same fixed Auth header, so the requests differ only
 * in their body. The declared return type picks the model the reply is parsed into.
 */
package com.dortatix.dortatix.data.network

import com.dortatix.dortatix.data.model.NetworkOrder
import com.dortatix.dortatix.data.model.NetworkOrderStatus
import com.dortatix.dortatix.data.model.NetworkOrdersHistory
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface OrderService {
    @Headers("Auth:a2lldnN0YXJ0OmtpZXZzdGFy")
    @POST(".")
    suspend fun createOrder(@Body body: RequestBody): Response<NetworkOrder>

    @Headers("Auth:a2lldnN0YXJ0OmtpZXZzdGFy")
    @POST(".")
    suspend fun getOrderStatus(@Body body: RequestBody): Response<NetworkOrderStatus>

    @Headers("Auth:a2lldnN0YXJ0OmtpZXZzdGFy")
    @POST(".")
    suspend fun getOrdersList(@Body requestBody: RequestBody): Response<List<NetworkOrdersHistory>>
}
