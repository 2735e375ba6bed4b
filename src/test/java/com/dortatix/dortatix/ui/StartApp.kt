package com.dortatix.dortatix.ui

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.recyclerview.widget.RecyclerView
import com.dortatix.dortatix.R
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README, "Start"): the shop-server replacement in-process, the app launched
 * as a user launches it (App, MainActivity, splash, home) and a PNG of each screen reached, in
 * target/screens/. Not one of the tests: Maven runs it when named, -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    companion object {
        @BeforeClass @JvmStatic
        fun server() { println("Shop server: " + RunningApp.startServer().apiUrl) }
    }

    private fun screenshot(activity: Activity, name: String) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png").apply { parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: $file")
    }

    @Test
    fun start() {
        val controller = RunningApp.launch()
        screenshot(controller.get(), "1-splash")
        RunningApp.waitUntil {
            RunningApp.destination(controller.get()) == R.id.startFragment2 &&
                controller.get().findViewById<RecyclerView>(R.id.categoryRv).childCount > 0
        }
        screenshot(controller.get(), "2-home")
        RunningApp.stop()
    }
}
