/*
 * Wraps each Retrofit service call in one shared error-handling path so callers get a
 * NetworkResult instead of a raw Response or a thrown exception. Every public suspend method
 * passes a label and a service call to apiCall. apiCall runs the call, checks the HTTP status, and
 * turns both failed statuses and thrown exceptions into NetworkResult.Error. The label appears
 * only in NetworkException, so it names the request when an HTTP error is reported.
 */
package com.dortatix.dortatix.data.network

import java.io.IOException

import kotlinx.coroutines.CancellationException

import okhttp3.RequestBody

import retrofit2.Response

class RemoteData(
    private val goodsService: GoodsService,
    private val authorityService: AuthorityService,
    private val favoritesService: FavoritesService,
    private val orderService: OrderService,
    private val newsService: NewsService,
    private val ipService: IpService,
    private val kmlPolygonService: KmlPolygonService
) {

    suspend fun loadAllGoodsFromNetwork(requestBodyProducts: RequestBody) =
        apiCall("loadAllGoodsFromNetwork") { goodsService.getGoods(requestBodyProducts) }

    suspend fun setFavorites(requestBody: RequestBody) =
        apiCall("setFavorites") { favoritesService.setFavorite(requestBody) }

    suspend fun getBanner(requestBodyProducts: RequestBody) =
        apiCall("getBanner") { goodsService.getBanner(requestBodyProducts) }

    suspend fun getDomain(requestBodyProducts: RequestBody) =
        apiCall("getDomain") { goodsService.getDomain(requestBodyProducts) }

    suspend fun getAllDomains(requestBodyProducts: RequestBody) =
        apiCall("getAllDomains") { goodsService.getAllDomains(requestBodyProducts) }

    suspend fun getLanguages(requestBodyProducts: RequestBody) =
        apiCall("getLanguages") { goodsService.getLanguages(requestBodyProducts) }

    suspend fun getRecommendGoods(requestBodyProducts: RequestBody) =
        apiCall("getRecommendGoods") { goodsService.getRecommendGoods(requestBodyProducts) }

    suspend fun getSubCategories(requestBodyProducts: RequestBody) =
        apiCall("getSubCategories") { goodsService.getSubCategories(requestBodyProducts) }

    suspend fun getNews(requestBodyProducts: RequestBody) =
        apiCall("getNews") { newsService.getNews(requestBodyProducts) }

    /**
     * The requestName passed here is used only on the non-2xx path. The result type is T? because
     * a successful response can still have a null body.
     */
    private suspend fun <T : Any> apiCall(
        requestName: String,
        block: suspend () -> Response<T>
    ): NetworkResult<T?> {
        return try {
            val response = block()
            // isSuccessful covers status codes 200 to 299. For example, a 404 from getNews becomes
            // NetworkException("getNews", 404, errorBody) rather than an exception.
            if (response.isSuccessful) {
                // A null body is passed through as Success(null), so callers must check for null
                // themselves.
                NetworkResult.Success(response.body())
            } else {
                NetworkResult.Error(
                    NetworkException(
                        requestName,
                        response.code(),
                        response.errorBody()
                    )
                )
            }
        } catch (ex: IOException) {
            // Network and I/O failures, such as an unreachable host or a broken stream, become
            // Error with the original exception.
            NetworkResult.Error(ex)
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Exception) {
            // Any other exception thrown while calling or converting is also returned as Error
            // instead of propagating.
            NetworkResult.Error(ex)
        }
    }

    /**
     * loginByEmail, getUserInfo, registrationByEmail and authId all call the same getRetrofitUser
     * endpoint. They differ only in the request body the caller builds and in the label used on
     * HTTP errors.
     */
    suspend fun loginByEmail(requestBody: RequestBody) =
        apiCall("loginByEmail") { authorityService.getRetrofitUser(requestBody) }

    suspend fun getUserInfo(requestBody: RequestBody) =
        apiCall("getUserInfo") { authorityService.getRetrofitUser(requestBody) }

    suspend fun getAllFavorites(requestBody: RequestBody) =
        apiCall("getAllFavorites") { favoritesService.getFavorites(requestBody) }

    suspend fun removeAllFavorites(requestBody: RequestBody) =
        apiCall("removeAllFavorites") { favoritesService.removeAllFavorites(requestBody) }

    suspend fun registrationByEmail(requestBody: RequestBody) =
        apiCall("registrationByEmail") { authorityService.getRetrofitUser(requestBody) }

    suspend fun getOrdersList(requestBody: RequestBody) =
        apiCall("getOrdersList") { orderService.getOrdersList(requestBody) }

    suspend fun createOrder(requestBody: RequestBody) =
        apiCall("createOrder") { orderService.createOrder(requestBody) }

    suspend fun getOrderStatus(requestBody: RequestBody) =
        apiCall("getOrderStatus") { orderService.getOrderStatus(requestBody) }

    suspend fun getProductById(requestBody: RequestBody) =
        apiCall("getProductById") { goodsService.getProductById(requestBody) }

    /**
     * setUserAddr, updateUserData, updatePassword and recoveryPass share getAnyResponse in the
     * same way.
     */
    suspend fun setUserAddr(requestBody: RequestBody) =
        apiCall("setUserAddr") { authorityService.getAnyResponse(requestBody) }

    suspend fun updateUserData(requestBody: RequestBody) =
        apiCall("updateUserData") { authorityService.getAnyResponse(requestBody) }

    suspend fun updatePassword(requestBody: RequestBody) =
        apiCall("updatePassword") { authorityService.getAnyResponse(requestBody) }

    suspend fun authId(requestBody: RequestBody) =
        apiCall("authId") { authorityService.getRetrofitUser(requestBody) }

    suspend fun recoveryPass(requestBody: RequestBody) =
        apiCall("recoveryPass") { authorityService.getAnyResponse(requestBody) }

    suspend fun getLocations(requestBody: RequestBody) =
        apiCall("getLocations") { goodsService.getLocations(requestBody) }

    /**
     * This is the only call without a request body.
     */
    suspend fun getPublicIp() =
        apiCall("getPublicIp") { ipService.getIp() }

    suspend fun getCurrency(requestBody: RequestBody) =
        apiCall("getCurrency") { goodsService.getCurrency(requestBody) }

    /**
     * The url string is handed to the service unchanged.
     */
    suspend fun loadMapFile(url: String) =
        apiCall("loadMapFile") { kmlPolygonService.getKmlPolygonStream(url) }

}
