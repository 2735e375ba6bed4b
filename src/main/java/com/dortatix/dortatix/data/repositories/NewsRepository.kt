/*
 * Requests the news list for the stored domain and language as a multipart form post, and converts
 * the network outcome into a DataResult.
 */
package com.dortatix.dortatix.data.repositories

import com.dortatix.dortatix.data.DataResult
import com.dortatix.dortatix.data.SharedPreferenceSettings
import com.dortatix.dortatix.data.model.NewsModel
import com.dortatix.dortatix.data.network.NetworkResult
import com.dortatix.dortatix.data.network.RemoteData
import okhttp3.MultipartBody

class NewsRepository (private val remoteData: RemoteData, private val pref: SharedPreferenceSettings){

    suspend fun getNews():
            DataResult<List<NewsModel>> {

        // Domain and language are read from preferences on every call, so a changed setting
        // applies to the next request.
        val requestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("op", "get_news")
            .addFormDataPart("domain", pref.domainId)
            .addFormDataPart("language", pref.languageId)
            .build()

        return when (val result = remoteData.getNews(requestBody)) {
            is NetworkResult.Error -> DataResult.Error(result.error)
            is NetworkResult.Success -> {
                // A successful response with a null payload still becomes an error, so callers
                // only get a non-null list on Success.
                if (result.data != null)
                    DataResult.Success(result.data)
                else
                    DataResult.Error(Exception("Data is empty"))
            }
        }
    }
}
