package com.dortatix.dortatix.data.network

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Url

const val IPIFY_API_URL = "https://api.ipify.org"

interface IpService {
    /**
     * This absolute URL overrides the Retrofit base URL, so this call ignores whatever base the
     * service is built with. The system property dortatix.ipify.url replaces IPIFY_API_URL.
     */
    @GET
    suspend fun getIp(@Url url: String = "${System.getProperty("dortatix.ipify.url", IPIFY_API_URL)}?format=json"): Response<NetworkIp>
}
