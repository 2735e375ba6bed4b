/*
 * Fetches a map file through RemoteData and returns the response body as a byte stream inside
 * DataResult, passing network errors through as DataResult.Error.
 */
package com.dortatix.dortatix.data.repositories

import com.dortatix.dortatix.data.DataResult
import com.dortatix.dortatix.data.network.NetworkResult
import com.dortatix.dortatix.data.network.RemoteData
import okhttp3.ResponseBody
import java.io.InputStream

class MapRepository (private val remoteData:RemoteData) {
    suspend fun loadMapPolygon(url: String): DataResult<InputStream> {

        return when (val result = remoteData.loadMapFile(url)) {
            is NetworkResult.Error -> DataResult.Error(result.error)
            is NetworkResult.Success -> DataResult.Success((result.data as ResponseBody).byteStream())
        }

    }
}
