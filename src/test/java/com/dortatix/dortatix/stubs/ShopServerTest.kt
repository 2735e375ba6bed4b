/*
 * Exercises the repositories that Koin builds in the App started by Robolectric, against the
 * in-process shop server. The covered calls are registration and login, addresses, favourites,
 * orders, news and filtered goods. TestSupport starts the server and sets the App's URLs once per
 * class, before any test. stopKoin after each test lets the next test's App start Koin again. repo
 * pulls a repository from Koin's global context, and data casts a result to Success, so an Error
 * fails the test with a ClassCastException.
 */
package com.dortatix.dortatix.stubs

import com.dortatix.dortatix.TestSupport
import com.dortatix.dortatix.data.DataResult
import com.dortatix.dortatix.data.Sort
import com.dortatix.dortatix.data.model.Address
import com.dortatix.dortatix.data.network.NetworkException
import com.dortatix.dortatix.data.repositories.AuthorityRepository
import com.dortatix.dortatix.data.repositories.FavoritesRepository
import com.dortatix.dortatix.data.repositories.GoodsRepository
import com.dortatix.dortatix.data.repositories.NewsRepository
import com.dortatix.dortatix.data.repositories.OrderRepository
import com.dortatix.dortatix.ui.cabinet.HistoryStatus
import com.dortatix.dortatix.ui.models.Order
import com.dortatix.dortatix.ui.models.PaymentEnum
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import java.util.Base64

/** The repositories as the App wires them (Koin, Retrofit, Gson, RemoteData) against the shop-server replacement. */
@RunWith(RobolectricTestRunner::class)
class ShopServerTest {
    companion object {
        @BeforeClass @JvmStatic
        fun server() { TestSupport.startServer() }
    }

    @After
    fun stop() = TestSupport.stop()

    private inline fun <reified T : Any> repo(): T = GlobalContext.get().koin.get()

    private fun <T> DataResult<T>.data(): T = (this as DataResult.Success).data

    /**
     * Every registration uses the password secret, which the login tests reuse; each test
     * registers its own email.
     */
    private suspend fun register(email: String) = repo<AuthorityRepository>().registrationByEmail(email, "secret").data()

    @Test
    fun registeredUserLogsInAndIsRead() = runBlocking {
        val id = register("ann@example.com").id
        val user = repo<AuthorityRepository>().loginByEmail("ann@example.com", "secret").data()
        assertEquals(listOf(id, "ann@example.com"), listOf(user.id, user.email))
        // The id read from local data matches the one registration returned, showing that login
        // stored the user on the device.
        assertEquals(id, repo<AuthorityRepository>().getUserLocalData().data().id)
    }

    @Test
    fun wrongPasswordIsRefused() = runBlocking {
        register("bo@example.com")
        val error = repo<AuthorityRepository>().loginByEmail("bo@example.com", "wrong") as DataResult.Error
        // A refused login arrives as a NetworkException that carries the HTTP status code.
        assertEquals(401, (error.exception as NetworkException).code)
    }

    @Test
    fun addressIsSavedThenDeleted() = runBlocking {
        val auth = repo<AuthorityRepository>()
        val id = register("cy@example.com").id
        auth.setUserAddr(Address("Main", "1", null, "B", "5", "2")).data()
        // The null third field is saved and read back as an empty string.
        assertEquals(listOf(Address("Main", "1", "", "B", "5", "2")), auth.getUserInfo(id, 0).data().adr)
        auth.deleteUserAddr().data()
        assertEquals(emptyList<Address>(), auth.getUserInfo(id, 0).data().adr)
    }

    @Test
    fun favouritesAreAddedListedAndRemoved() = runBlocking {
        register("di@example.com")
        val favorites = repo<FavoritesRepository>()
        // Product 4 is taken from category 3's goods, so the favourite carries the server's own
        // fields.
        val pizza = repo<GoodsRepository>().loadAllGoodsFromNetwork("3").data().first { it.id == "4" }
        favorites.addToFavorites(pizza).data()
        assertEquals(listOf("4"), favorites.getAllFavorites().data().map { it.id })
        favorites.removeFromFavorites("4").data()
        assertEquals(0, favorites.getAllFavorites().data().size)
    }

    @Test
    fun orderIsCreatedAndReadInTheHistoryWithItsStatus() = runBlocking {
        register("ed@example.com")
        val orders = repo<OrderRepository>()
        // The order's goods JSON holds two of product 4 and one of product 6.
        val order = orders.makeOrder(Order("101", PaymentEnum.CASH, "Ed", "1", "Main", "1", "", "", "", "", "", "", "", "1", "",
            0, 0, 0, "", "570.0", """{"4":2,"6":1}""", 0, 0)).data()
        assertEquals("success", orders.getOrderStatus(order.id!!.toLong()).data().status)
        val stored = orders.getOrders().data().single()
        // The stored order's qty is 3, the 2 + 1 pieces of the goods map.
        assertEquals(listOf(order.id.toString(), "3"), listOf(stored.id, stored.qty.toString()))
        // The history reports the new order as Preparing while its status call answers success.
        assertTrue(stored.status is HistoryStatus.Preparing)
    }

    @Test
    fun newsAreDecoded() = runBlocking {
        val news = repo<NewsRepository>().getNews().data()
        // News titles arrive Base64-encoded; two of them decode to text that isn't blank.
        assertEquals(2, news.map { String(Base64.getDecoder().decode(it.title)) }.filter { it.isNotBlank() }.size)
        // Image URLs point at the local server's host.
        assertTrue(news.all { it.img!!.startsWith("http://127.0.0.1:") })
    }

    @Test
    fun goodsOfACategoryAreFilteredAndSorted() = runBlocking {
        val goods = repo<GoodsRepository>()
        goods.applyFilter(sorting = Sort.PRISE_MINUS, isSpicy = true)
        // The spicy filter keeps products 6 and 4 of category 3, and PRISE_MINUS, sent as price-,
        // puts 6 before 4.
        assertEquals(listOf("6", "4"), goods.loadAllGoodsFromNetwork("3").data().map { it.id })
    }
}
