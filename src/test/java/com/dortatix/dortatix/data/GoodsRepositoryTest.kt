/*
 * Runs GoodsRepository against a real Room cart and a local HTTP server built on the JDK's
 * HttpServer. The server records each request's multipart text parts and answers every path with
 * one fixed goods list under a status the test can change. Every RemoteData service is created
 * from the same Retrofit pointing at that server, so all requests reach the one handler. The tests
 * cover cart arithmetic, the filter fields sent in the goods form, and the fallback to cached
 * products when a request fails.
 */
package com.dortatix.dortatix.data

import android.app.Application
import android.content.Context
import androidx.room.Room
import com.dortatix.dortatix.FirebaseLogs
import com.dortatix.dortatix.data.cache.FavoritesCache
import com.dortatix.dortatix.data.cache.ProductCache
import com.dortatix.dortatix.data.db.AppDatabase
import com.dortatix.dortatix.data.network.RemoteData
import com.dortatix.dortatix.data.repositories.GoodsRepository
import com.dortatix.dortatix.ui.models.Product
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.create
import retrofit2.converter.gson.GsonConverterFactory

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GoodsRepositoryTest {
    private val app = RuntimeEnvironment.getApplication()
    private val db = Room.databaseBuilder(app, AppDatabase::class.java, "goods-test").allowMainThreadQueries().build()
    private val cart = CartLocalData(db.getProductDao())
    private val productCache = ProductCache()
    private val forms = mutableListOf<Map<String, String>>()
    /**
     * Read on each exchange, so setting it to 500 makes later requests fail while the body stays
     * the same.
     */
    private var status = 200
    /**
     * Port 0 lets the system pick a free port, which the Retrofit base URL reads back from
     * server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            forms += parts(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
            // Every request gets this answer: one product, id 9, in category 5.
            val answer = """{"count":1,"data":[{"id":"9","category":"5","price":"10"}]}""".toByteArray()
            exchange.sendResponseHeaders(status, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        start()
    }
    private val retrofit = Retrofit.Builder().baseUrl("http://127.0.0.1:${server.address.port}/gate.php/")
        .addConverterFactory(GsonConverterFactory.create()).build()
    private val repository = GoodsRepository(
        RemoteData(retrofit.create(), retrofit.create(), retrofit.create(), retrofit.create(), retrofit.create(),
            retrofit.create(), retrofit.create()),
        SharedPreferenceSettings(app.getSharedPreferences("goods-test", Context.MODE_PRIVATE), cart, GlobalScope),
        productCache, FavoritesCache(), FilterSettings, cart, FirebaseLogs(app), app
    )

    /** The multipart form's text parts, by name. */
    private fun parts(body: String) = Regex("name=\"([^\"]+)\"\\r\\n(?:[^\\r]+\\r\\n)*\\r\\n([^\\r]*)\\r\\n")
        .findAll(body).associate { it.groupValues[1] to it.groupValues[2] }

    /**
     * Supplies the fields a cart row needs, with an empty ingredients map.
     */
    private fun product(id: String) = Product(id, image = "img", weight = "300", name = "Roll $id", price = "120",
        ingredients = mapOf())

    @After
    fun tearDown() {
        server.stop(0)
        // FilterSettings is a singleton object passed in as is, so a filter set by one test would
        // stay in it; it is reset here.
        FilterSettings.cleanCategory()
        db.close()
    }

    @Test
    fun cartAddsMinusesRemovesCountsAndCleans() = runBlocking {
        val roll = product("1")
        repository.addProductToCart(roll)
        repository.addProductToCart(roll)
        repository.addProductToCart(product("2"), 3)
        // getCartSize adds up quantities: 1 + 1 for the roll plus 3 for product 2 gives 5.
        assertEquals(5, repository.getCartSize())

        repository.minusFromCart(roll)
        repository.minusFromCart(roll)
        // The two minuses take the roll from 2 down to 0, and its row disappears instead of
        // staying at zero.
        assertEquals(listOf("2" to 3), cart.getAllProductsFromCart().map { it.id to it.quantity })
        // Subtracting a product that is no longer in the cart reports an Error.
        assertTrue(repository.minusFromCart(roll) is DataResult.Error)

        repository.addProductToCart(roll)
        repository.removeFromCart(product("2"))
        // removeFromCart drops all 3 of product 2 at once, leaving the single roll.
        assertEquals(1, repository.getCartSize())
        repository.cleanCart()
        assertEquals(0, repository.getCartSize())
    }

    @Test
    fun filterAndSortReachTheGoodsRequest() = runBlocking {
        // Sets sorting, subgroup and vegan only, so spicy and the other filters should not appear
        // in the form.
        repository.applyFilter(sorting = Sort.PRISE_MINUS, subgroupId = 7, isVegan = true)
        val result = repository.loadAllGoodsFromNetwork("5")

        assertEquals(listOf("9"), (result as DataResult.Success).data.map { it.id })
        // Exactly one request is made, so applying the filter sends nothing by itself.
        val form = forms.single()
        // The form starts with op, domain, language and location, then category and only the
        // filters that are set.
        assertEquals(listOf("op", "domain", "language", "location", "category", "subcategory", "sort", "vegan"),
            form.keys.toList())
        // The category comes from the argument, subgroupId 7 becomes subcategory, PRISE_MINUS is
        // sent as price-, and isVegan true is sent as 1.
        assertEquals(listOf("get_goods", "5", "7", "price-", "1"),
            listOf(form["op"], form["category"], form["subcategory"], form["sort"], form["vegan"]))
    }

    @Test
    fun failedGoodsRequestFallsBackToCachedCategoryAsRetry() = runBlocking {
        // Fills ProductCache while the status is still 200, which caches product 9 under category
        // 5.
        repository.getAllProductsAndSaveIntoCache()
        status = 500
        // On a 500 response the repository answers with the cached category-5 products, marked as
        // a retry rather than an error.
        val result = repository.loadAllGoodsFromNetwork("5") as DataResult.Success
        assertTrue(result.isRetry)
        assertEquals(listOf("9"), result.data.map { it.id })
        // Category 6 has nothing cached, so its failure surfaces as an Error.
        assertTrue(repository.loadAllGoodsFromNetwork("6") is DataResult.Error)
    }
}
