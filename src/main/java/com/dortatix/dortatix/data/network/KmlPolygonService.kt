/*
 * Downloads a KML file from an absolute URL; the response is streamed, so the caller must read and
 * close the body.
 */
package com.dortatix.dortatix.data.network

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface KmlPolygonService {
    @GET
    @Streaming
    suspend fun getKmlPolygonStream(@Url mapUrl: String): Response<ResponseBody>
}
