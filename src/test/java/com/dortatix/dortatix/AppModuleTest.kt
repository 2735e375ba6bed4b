package com.dortatix.dortatix

import android.app.Activity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The App, started by Robolectric from the manifest, resolves every definition of its Koin module. */
@RunWith(RobolectricTestRunner::class)
class AppModuleTest {
    companion object {
        @BeforeClass @JvmStatic
        fun server() { TestSupport.startServer() }
    }

    @After
    fun stop() = TestSupport.stop()

    @Test
    fun everyDefinitionResolves() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val koin = GlobalContext.get().koin
        val definitions = koin.rootScope.beanRegistry.getAllDefinitions()
        val resolved = definitions.filter { koin.get<Any>(it.primaryType, null) { parametersOf(activity) }.let { d -> it.primaryType.isInstance(d) } }
        // The module's 49 and the Context and Application that androidContext declares.
        assertEquals(51, definitions.size)
        assertEquals(definitions.size, resolved.size)
    }
}
