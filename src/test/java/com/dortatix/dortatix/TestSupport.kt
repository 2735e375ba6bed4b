package com.dortatix.dortatix

import com.dortatix.dortatix.stubs.shop.ShopServer
import com.dortatix.dortatix.ui.TestKeyStore
import org.koin.core.context.stopKoin

/**
 * Shared support of the tests that run the real App under Robolectric: the shop-server
 * replacement in-process, the app pointed at it by the system properties and the device's key
 * store stood in by [TestKeyStore]. App reads dortatix.api.url once, when its class is loaded,
 * so call [startServer] from a @BeforeClass; call [stop] after each test, as each App starts Koin.
 */
object TestSupport {
    private val server: ShopServer by lazy { ShopServer().start() }

    fun startServer(): ShopServer = server.also {
        TestKeyStore.install()
        System.setProperty("dortatix.api.url", it.apiUrl)
        System.setProperty("dortatix.ipify.url", it.ipifyUrl)
    }

    fun stop() = stopKoin()
}
