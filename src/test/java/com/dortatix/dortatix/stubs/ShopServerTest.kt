package com.dortatix.dortatix.stubs

import com.dortatix.dortatix.data.model.Address
import com.dortatix.dortatix.data.model.RetrofitUser
import com.dortatix.dortatix.data.network.AuthorityService
import com.dortatix.dortatix.data.network.FavoritesService
import com.dortatix.dortatix.data.network.GoodsService
import com.dortatix.dortatix.data.network.IpService
import com.dortatix.dortatix.data.network.KmlPolygonService
import com.dortatix.dortatix.data.network.NetworkException
import com.dortatix.dortatix.data.network.NetworkResult
import com.dortatix.dortatix.data.network.NewsService
import com.dortatix.dortatix.data.network.OrderService
import com.dortatix.dortatix.data.network.RemoteData
import com.dortatix.dortatix.data.network.RetrofitUserDeserializer
import com.dortatix.dortatix.stubs.shop.ShopServer
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import kotlinx.coroutines.runBlocking
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.Base64

/** The app's services and RemoteData, built as App builds them, against the shop-server replacement. */
class ShopServerTest {
    private val server = ShopServer().start()
    private val client = OkHttpClient().newBuilder().build()
    private val retrofit = Retrofit.Builder().baseUrl(server.apiUrl).client(client)
        .addConverterFactory(GsonConverterFactory.create(GsonBuilder().registerTypeAdapter(RetrofitUser::class.java, RetrofitUserDeserializer(Gson())).create()))
        .build()
    private val remote = RemoteData(
        retrofit.create(GoodsService::class.java), retrofit.create(AuthorityService::class.java), retrofit.create(FavoritesService::class.java),
        retrofit.create(OrderService::class.java), retrofit.create(NewsService::class.java), retrofit.create(IpService::class.java),
        retrofit.create(KmlPolygonService::class.java)
    )

    @After
    fun stop() = server.stop()

    private fun form(vararg parts: Pair<String, String>) =
        MultipartBody.Builder().setType(MultipartBody.FORM).apply { parts.forEach { addFormDataPart(it.first, it.second) } }.build()

    private fun <T> NetworkResult<T?>.data(): T = (this as NetworkResult.Success).data!!

    private fun NetworkResult<*>.code() = ((this as NetworkResult.Error).error as NetworkException).code

    private suspend fun register(email: String) = remote.registrationByEmail(form("op" to "user_reg", "email" to email, "password" to "secret")).data().id

    @Test
    fun registeredUserLogsInAndIsReadButAWrongPasswordIsRefused() = runBlocking {
        val id = register("ann@example.com")
        assertEquals(id, remote.loginByEmail(form("op" to "user_auth", "email" to "ann@example.com", "password" to "secret")).data().id)
        val user = remote.getUserInfo(form("op" to "get_user", "client" to id)).data()
        assertEquals("ann@example.com" to emptyList<Address>(), user.email to user.addresses)
        assertEquals(401, remote.loginByEmail(form("op" to "user_auth", "email" to "ann@example.com", "password" to "wrong")).code())
        assertEquals(409, remote.registrationByEmail(form("op" to "user_reg", "email" to "ann@example.com", "password" to "x")).code())
    }

    @Test
    fun socialIdLogsInOnlyOnceRegistered() = runBlocking {
        val authNet = form("op" to "user_authNet", "id" to "g-7", "net" to "google")
        assertEquals(404, remote.authId(authNet).code())
        val id = remote.registrationByEmail(form("op" to "user_reg", "email" to "", "password" to "", "google" to "g-7", "login" to "Bo")).data().id
        assertEquals(id, remote.authId(authNet).data().id)
    }

    @Test
    fun addressIsSavedThenDeletedAndPasswordChangeNeedsTheOldOne() = runBlocking {
        val id = register("cy@example.com")
        remote.setUserAddr(form("op" to "set_user_addr", "client" to id, "addr" to "Main|1||B|5|2")).data()
        assertEquals(listOf(Address("Main", "1", "", "B", "5", "2")), remote.getUserInfo(form("op" to "get_user", "client" to id)).data().addresses)
        remote.setUserAddr(form("op" to "set_user_addr", "client" to id, "addr" to "[]")).data()
        assertEquals(emptyList<Address>(), remote.getUserInfo(form("op" to "get_user", "client" to id)).data().addresses)
        assertEquals(403, remote.updatePassword(form("op" to "set_user_password", "client" to id, "password" to "nope", "newpassword" to "n")).code())
    }

    @Test
    fun favouritesAreAddedListedAndRemoved() = runBlocking {
        val id = register("di@example.com")
        fun set(status: String) = form("op" to "set_wishlist", "client" to id, "id" to "4", "status" to status)
        val list = form("op" to "get_wishlist", "domain" to "2", "language" to "2", "client" to id)
        assertEquals(1, remote.setFavorites(set("1")).data().status)
        assertEquals(listOf("Pepperoni"), remote.getAllFavorites(list).data().map { it.name })
        assertEquals(1, remote.setFavorites(set("0")).data().status)
        assertEquals(0, remote.getAllFavorites(list).data().size)
    }

    @Test
    fun onlineOrderIsStoredReadInHistoryAndPaidOnItsPage() = runBlocking {
        val id = register("ed@example.com")
        val fields = listOf("paymentToken", "name", "phone", "street", "house", "entrance", "building", "apartment", "floor", "day", "time",
            "change", "person", "cat", "dog", "noring", "comment", "underdoor", "nocallback").map { it to "1" }
        val order = remote.createOrder(form("op" to "create_order", "domain" to "2", "system" to "2", "client" to id, "language" to "2",
            "location" to "101", "paymethod" to "1", "summ" to "570.0", "order" to """{"4":2,"6":1}""", *fields.toTypedArray())).data()
        val status = form("op" to "get_order_status", "id" to order.id.toString())
        val history = form("op" to "get_orders", "domain" to "2", "language" to "2", "client" to id)
        assertEquals("wait", remote.getOrderStatus(status).data().status)
        val stored = remote.getOrdersList(history).data().single()
        assertEquals(listOf(order.id.toString(), "1", "3", "600"), listOf(stored.id, stored.status, stored.qty.toString(), stored.summ.toString()))
        assertEquals(listOf("Pepperoni" to "2", "Diablo" to "1"), stored.order.map { it.name to it.qty })

        client.newCall(Request.Builder().url(order.url!!).post(ByteArray(0).toRequestBody()).build()).execute().close()
        assertEquals("success", remote.getOrderStatus(status).data().status)
        assertEquals("3", remote.getOrdersList(history).data().single().status)
    }

    @Test
    fun newsComeInBase64WithNumericIdsAndImageUrls() = runBlocking {
        val news = remote.getNews(form("op" to "get_news", "domain" to "2", "language" to "2")).data()
        assertEquals(listOf("Now in Lviv", "Winter menu"), news.map { String(Base64.getDecoder().decode(it.title)) })
        assertTrue(news.all { it.id!!.toIntOrNull() != null && it.img!!.startsWith("http://127.0.0.1:${server.port}/img/") })
    }

    @Test
    fun goodsOfACategoryAreFilteredAndSortedByTheServer() = runBlocking {
        val goods = remote.loadAllGoodsFromNetwork(form("op" to "get_goods", "domain" to "2", "language" to "2", "location" to "101",
            "category" to "3", "subcategory" to "0", "sort" to "price-", "spicy" to "1")).data()
        assertEquals(listOf("6", "4"), goods.data!!.map { it.id })
        assertEquals(2, goods.count)
    }

    @Test
    fun publicIpLookupLeadsToTheDomainOfThatIp() = runBlocking {
        System.setProperty("dortatix.ipify.url", server.ipifyUrl)
        val ip = try { remote.getPublicIp().data().ip } finally { System.clearProperty("dortatix.ipify.url") }
        assertEquals("127.0.0.1", ip)
        assertEquals(2, remote.getDomain(form("op" to "get_domain", "ip" to ip)).data().id)
        assertEquals(3, remote.getDomain(form("op" to "get_domain", "ip" to "172.16.0.9")).data().id)
    }
}
