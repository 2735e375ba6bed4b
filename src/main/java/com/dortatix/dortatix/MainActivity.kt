package com.dortatix.dortatix

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupWithNavController
import androidx.room.InvalidationTracker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.dortatix.dortatix.data.db.AppDatabase
import com.dortatix.dortatix.ui.CartSizeViewModel
import com.dortatix.dortatix.ui.DomainWorker
import com.dortatix.dortatix.ui.LANGUAGE_RES_NAME
import com.dortatix.dortatix.ui.cart.CartFragment
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The one activity: the NavHost of the goods graph and the bottom bar (home, cart, favourites,
 * cabinet, news). A dortatix:// link that started it is kept in deepLinkUri until home handles it.
 */
class MainActivity : AppCompatActivity() {

    /** The language of the shop's domain, once DomainWorker has found one other than the current. */
    val domainLanguage = MutableLiveData<String?>()

    var deepLinkUri: Uri? = null

    private val cartSizeViewModel: CartSizeViewModel by viewModel()

    /** The cart badge follows each change of the cart's table, also on the screen that makes it. */
    private val cartObserver = object : InvalidationTracker.Observer("product") {
        override fun onInvalidated(tables: Set<String>) = cartSizeViewModel.updateCartSize()
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleManager.setLocale(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val navController =
            (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        val bottomNav = findViewById<BottomNavigationView>(R.id.bottom_nav)
        bottomNav.setupWithNavController(navController)
        navController.addOnDestinationChangedListener { _, _, _ -> cartSizeViewModel.updateCartSize() }
        get<AppDatabase>().invalidationTracker.addObserver(cartObserver)
        cartSizeViewModel.cartSize.observe(this) { size ->
            if (size > 0) bottomNav.getOrCreateBadge(R.id.navigation_cart).number = size
            else bottomNav.removeBadge(R.id.navigation_cart)
        }

        // A link is handled once: not again when the activity is recreated.
        if (savedInstanceState == null) {
            deepLinkUri = intent?.data
            val request = OneTimeWorkRequest.from(DomainWorker::class.java)
            WorkManager.getInstance(applicationContext).enqueue(request)
            WorkManager.getInstance(applicationContext).getWorkInfoByIdLiveData(request.id).observe(this) { info ->
                val language = info?.outputData?.getString(LANGUAGE_RES_NAME)
                if (info?.state == WorkInfo.State.SUCCEEDED && !language.isNullOrEmpty() &&
                    language != LocaleManager.getLanguage(this)
                ) {
                    LocaleManager.setNewLocale(applicationContext, language)
                    domainLanguage.value = language
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        get<AppDatabase>().invalidationTracker.removeObserver(cartObserver)
    }

    fun navigateToCabinet() {
        findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.navigation_cabinet
    }

    /**
     * Results of Google Pay (request 991) and of the payment page (CartFragment.PAYMENT_CODE, 1488)
     * go to CartFragment as local broadcasts: "gpay_complete" with the result's data, and
     * CartFragment.PAYMENT_ACTION ("failed_payment").
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val broadcasts = LocalBroadcastManager.getInstance(applicationContext)
        when (requestCode) {
            991 -> broadcasts.sendBroadcast(Intent("gpay_complete").apply { data?.extras?.let { putExtras(it) } })
            CartFragment.PAYMENT_CODE -> broadcasts.sendBroadcast(Intent(CartFragment.PAYMENT_ACTION))
        }
    }
}
