package com.dortatix.dortatix.ui

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.dortatix.dortatix.LocaleManager
import com.dortatix.dortatix.MainActivity
import com.dortatix.dortatix.R
import com.dortatix.dortatix.TestSupport
import com.dortatix.dortatix.stubs.shop.ShopServer
import com.facebook.internal.FacebookInitProvider
import com.google.firebase.FirebaseApp
import com.readystatesoftware.chuck.internal.data.ChuckContentProvider
import com.squareup.picasso.PicassoProvider
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration
import java.util.Locale

/**
 * The host's part for screen tests: the shop-server replacement started in-process, the app
 * pointed at it by the system properties, MainActivity launched as a user launches it, and waits
 * that run the main looper while the app's IO work goes on. The device's key store, which the
 * app's encrypted preferences need, is [TestKeyStore].
 *
 * App reads dortatix.api.url once, when its class is first loaded, so call [startServer] from a
 * @BeforeClass, before the first App of the test class is made; call [stop] after each test.
 */
object RunningApp {
    private val jvmLocale = Locale.getDefault()
    fun startServer(): ShopServer = TestSupport.startServer()

    /** Launches MainActivity from [intent] (the launcher's intent by default) and runs it to resumed. */
    fun launch(intent: Intent? = null): ActivityController<MainActivity> {
        startServer()
        // A device's spinner tells its listener of a selection once, when it changes; Robolectric's by default on every
        // setSelection call, which CartFragment's city observer and listener would answer for ever.
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        val app = RuntimeEnvironment.getApplication()
        // Robolectric starts no content providers: theirs (Firebase's, Picasso's, Facebook's and Chuck's, WorkManager's start) is
        // done here; Firebase collects nothing, so nothing is sent anywhere.
        FirebaseApp.initializeApp(app)?.setDataCollectionDefaultEnabled(false)
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        Robolectric.setupContentProvider(FacebookInitProvider::class.java)
        Robolectric.setupContentProvider(ChuckContentProvider::class.java, "${app.packageName}.chuck.provider")
        try {
            WorkManager.getInstance(app)
        } catch (e: IllegalStateException) {
            // Robolectric's process is named otherwise than its application info says: named here, so that WorkManager
            // takes it for the app's own process and runs its work.
            WorkManager.initialize(app, Configuration.Builder().setDefaultProcessName(Application.getProcessName()).build())
        }
        // The phone speaks the shop domain's language (uk), so DomainWorker finds nothing to change.
        LocaleManager.setNewLocale(app, "uk")
        val start = intent ?: app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return Robolectric.buildActivity(MainActivity::class.java, start).setup()
    }

    /** Runs the main looper, its clock moving 50 ms a turn, until [condition] holds; fails after [timeoutMs]. */
    fun waitUntil(timeoutMs: Long = 20_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Condition not met in $timeoutMs ms" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A later start of the app (its data kept): MainActivity from the launcher's intent, without [launch]'s setup. */
    fun nextStart(): ActivityController<MainActivity> = RuntimeEnvironment.getApplication().let { app ->
        Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
    }

    /** Waits until DomainWorker has run [count] times (once a start) and succeeded each time, and MainActivity has heard of it. */
    fun waitForDomain(count: Int) {
        waitUntil {
            WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosByTag(DomainWorker::class.java.name).get()
                .let { work -> work.size == count && work.all { it.state == WorkInfo.State.SUCCEEDED } }
        }
        // MainActivity's observer hears of the work through a LiveData that Room refreshes on a thread of its own.
        val heard = System.currentTimeMillis() + 1_000
        waitUntil { System.currentTimeMillis() > heard }
    }

    /** Waits until the splash has gone and home is shown. */
    fun launchToHome(intent: Intent? = null): ActivityController<MainActivity> =
        launch(intent).also { controller -> waitUntil { destination(controller.get()) == R.id.startFragment2 } }

    fun destination(activity: MainActivity): Int? =
        activity.findViewById<View>(R.id.nav_host_fragment).findNavController().currentDestination?.id

    /** Row [position] of [activity]'s list [id] once the list shows [count] rows. */
    fun row(activity: MainActivity, id: Int, count: Int, position: Int): View = activity.findViewById<RecyclerView>(id).let { rv ->
        try {
            waitUntil { rv.adapter?.itemCount == count && rv.findViewHolderForAdapterPosition(position) != null }
        } catch (e: IllegalStateException) {
            throw AssertionError("${rv.adapter?.itemCount} rows, ${rv.childCount} shown, visibility ${rv.visibility}", e)
        }
        rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The views under [root] that satisfy [match], depth first. */
    fun views(root: View, match: (View) -> Boolean): List<View> =
        listOf(root).filter(match) + ((root as? ViewGroup)?.let { group ->
            (0 until group.childCount).flatMap { views(group.getChildAt(it), match) }
        } ?: emptyList())

    /** Ends the app of a test: Koin started by App, Firebase and WorkManager set up for it, the JVM locale the app set. */
    fun stop() {
        stopKoin()
        FirebaseApp.clearInstancesForTest()
        Locale.setDefault(jvmLocale)
        for (name in listOf("sDelegatedInstance", "sDefaultInstance")) {
            WorkManagerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
    }
}
