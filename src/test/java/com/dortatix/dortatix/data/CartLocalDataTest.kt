/*
 * Checks CartLocalData against a real Room AppDatabase built on the Robolectric application.
 * Main-thread queries are allowed so that runBlocking can call the DAO directly on the test
 * thread.
 */
package com.dortatix.dortatix.data

import android.app.Application
import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import com.dortatix.dortatix.data.db.AppDatabase
import com.dortatix.dortatix.data.db.ProductDB
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CartLocalDataTest {
    private val db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java, "cart-test")
        .allowMainThreadQueries().build()
    private val cart = CartLocalData(db.getProductDao())

    private fun row(id: String, quantity: Int) = ProductDB(id, "img", "300 g", "Roll $id", "120", "{}", quantity, "1")

    @Test
    fun cartRowsAreStoredUpdatedAndRemovedInRoom() = runBlocking {
        cart.addProductToCart(row("1", 1))
        cart.addProductToCart(row("2", 2))
        // Adding id "1" again replaces its row instead of adding up the quantities, so the list
        // reads 1 to 3, not 1 to 4.
        cart.addProductToCart(row("1", 3))
        assertEquals(listOf("1" to 3, "2" to 2), cart.getAllProductsFromCart().map { it.id to it.quantity })

        // The row passed here has quantity 0, yet the stored row with id "2" is removed.
        cart.removeProductFromCart(row("2", 0))
        assertNull(cart.getProductById("2"))
        cart.removeAllProducts()
        assertEquals(0, cart.getAllProductsFromCart().size)
    }
}
