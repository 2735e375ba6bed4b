package com.dortatix.dortatix.data.network

import retrofit2.Response
import retrofit2.http.GET

const val IPIFY_API_URL = "https://api.ipify.org"

interface IpService {
    /**
     * This absolute URL overrides the Retrofit base URL, so this call ignores whatever base the
     * service is built with.
     */
    @GET("${IPIFY_API_URL}?format=json")
    suspend fun getIp(): Response<NetworkIp>
}
