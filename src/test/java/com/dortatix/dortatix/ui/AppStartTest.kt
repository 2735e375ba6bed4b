/*
 * Starts the app under Robolectric against a server that RunningApp brings up once per class, and
 * checks two ways in. The launcher intent must reach home with the bottom bar visible and eight
 * category tiles. A product link must be routed to MainActivity by the manifest and end on that
 * product's details. Each test is ended by RunningApp.stop, so the next one launches afresh.
 */
package com.dortatix.dortatix.ui

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dortatix.dortatix.MainActivity
import com.dortatix.dortatix.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    companion object {
        @BeforeClass @JvmStatic
        fun server() { RunningApp.startServer() }
    }

    @After
    fun stop() = RunningApp.stop()

    @Test
    fun launcherIntentGoesFromSplashToHomeWithTheBottomBarAndTheCategories() {
        val activity = RunningApp.launchToHome().get()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.bottom_nav).visibility)
        val grid = activity.findViewById<RecyclerView>(R.id.categoryRv)
        RunningApp.waitUntil { grid.adapter?.itemCount == 8 }
    }

    @Test
    fun productLinkOpensThatProductsDetails() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("dortatix://product?id=4"))
        val app = RuntimeEnvironment.getApplication()
        // The link has to resolve to MainActivity through its intent filter before it is launched;
        // the `!!` fails the test if nothing resolves it.
        assertEquals(MainActivity::class.java.name, app.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        val controller = RunningApp.launch(link)
        RunningApp.waitUntil {
            RunningApp.destination(controller.get()) == R.id.details_category_nested &&
                controller.get().findViewById<TextView>(R.id.priseTv).text.startsWith("195")
        }
    }
}
