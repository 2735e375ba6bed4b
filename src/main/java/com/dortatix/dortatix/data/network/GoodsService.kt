/*
 * Retrofit catalog calls for domains, subcategories, locations, languages, currencies, banners and
 * products. Every method posts a caller-built RequestBody to the base URL itself with one fixed
 * Auth header, so requests differ on the wire only by their body. The declared return type decides
 * how the reply is parsed. The order of the annotations varies between methods but has no effect.
 */
package com.dortatix.dortatix.data.network

import com.dortatix.dortatix.data.model.CurrencyNetworkModel
import com.dortatix.dortatix.data.model.Datum
import com.dortatix.dortatix.data.model.DomainNetworkModel
import com.dortatix.dortatix.data.model.LanguageNetworkModel
import com.dortatix.dortatix.data.model.LocationNetworkModel
import com.dortatix.dortatix.data.model.NetworkBanner
import com.dortatix.dortatix.data.model.NetworkResponseProduct
import com.dortatix.dortatix.data.model.NetworkSubCategory
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface GoodsService {
    @Headers("Auth:a2lldnN0YXJ0OmtpZXZzdGFy")
    @POST(".")
    suspend fun getDomain(@Body body: RequestBody): Response<DomainNetworkModel>

    @Headers("Auth:a2lldnN0YXJ0OmtpZXZzdGFy")
    @POST(".")
    suspend fun getAllDomains(@Body body: RequestBody): Response<List<DomainNetworkModel>>

    @Headers("Auth:a2lldnN0YXJ0OmtpZXZzdGFy")
    @POST(".")
    suspend fun getSubCategories(@Body requestBodyProducts: RequestBody): Response<List<NetworkSubCategory>>

    @Headers("Auth:a2lldnN0YXJ0OmtpZXZzdGFy")
    @POST(".")
    suspend fun getLocations(@Body requestBody: RequestBody): Response<List<LocationNetworkModel>>

    @POST(".")
    @Headers("Auth:a2lldnN0YXJ0OmtpZXZzdGFy")
    suspend fun getLanguages(@Body body: RequestBody): Response<List<LanguageNetworkModel>>

    @POST(".")
    @Headers("Auth:a2lldnN0YXJ0OmtpZXZzdGFy")
    suspend fun getCurrency(@Body requestBody: RequestBody): Response<List<CurrencyNetworkModel>>


    /**
     * This is split across two lines but carries the same header value as the other methods.
     */
    @Headers(
        "Auth:a2lldnN0YXJ0OmtpZXZzdGFy")
    @POST(".")
    suspend fun getBanner(@Body body: RequestBody): Response<NetworkBanner>

    @Headers("Auth:a2lldnN0YXJ0OmtpZXZzdGFy")
    @POST(".")
    suspend fun getGoods(@Body body: RequestBody): Response<NetworkResponseProduct>

    /**
     * Unlike the methods around it, this is typed as Any, so the caller must inspect whatever
     * structure the converter produces.
     */
    @POST(".")
    @Headers("Auth:a2lldnN0YXJ0OmtpZXZzdGFy")
    suspend fun getProductById(@Body requestBodyProducts: RequestBody): Response<Any>

    /**
     * This returns a plain list of Datum, not the NetworkResponseProduct wrapper that getGoods
     * uses.
     */
    @POST(".")
    @Headers("Auth:a2lldnN0YXJ0OmtpZXZzdGFy")
    suspend fun getRecommendGoods(@Body requestBodyProducts: RequestBody): Response<List<Datum>>
}
