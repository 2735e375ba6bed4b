/*
 * Application entry point that starts Koin with a module built from AppModuleConfig, initialises
 * the Facebook SDK and event logging, plants a Timber tree, and wraps its base context with
 * LocaleManager's locale. Its internal provide methods form the network chain: provideGson and the
 * OkHttpClient feed provideBaseRetrofit, and the resulting Retrofit creates each service
 * interface. Creator classes in this package hold the App and call these methods when Koin
 * resolves a service.
 */
package com.dortatix.dortatix

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.dortatix.dortatix.data.model.RetrofitUser
import com.dortatix.dortatix.data.network.AuthorityService
import com.dortatix.dortatix.data.network.FavoritesService
import com.dortatix.dortatix.data.network.GoodsService
import com.dortatix.dortatix.data.network.IpService
import com.dortatix.dortatix.data.network.KmlPolygonService
import com.dortatix.dortatix.data.network.NewsService
import com.dortatix.dortatix.data.network.OrderService
import com.dortatix.dortatix.data.network.RetrofitUserDeserializer
import com.readystatesoftware.chuck.ChuckInterceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import timber.log.Timber

class App : Application() {
    /**
     * Built during object construction with this App passed in; Koin only sees it once startKoin
     * registers it in onCreate.
     */
    private val appModule = module(moduleDeclaration = AppModuleConfig(this))

    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@App)
            modules(appModule)
        }
        // Auto-init is enabled and the SDK fully initialised before activateApp, which logs the
        // app activation event.
        FacebookSdk.setAutoInitEnabled(true)
        FacebookSdk.fullyInitialize()
        AppEventsLogger.activateApp(this)
        Timber.plant(CrashReportingTree())
    }

    /**
     * base!! throws if null is passed; the locale is applied before super attaches the context, so
     * the application's resources resolve in that locale.
     */
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(LocaleManager.setLocale(base!!))
    }

    /**
     * Reapplies the locale to this Application after each configuration change; the Context
     * returned by setLocale is discarded here.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LocaleManager.setLocale(this)
    }

    internal fun provideFavoritesService(retrofit: Retrofit): FavoritesService {
        return retrofit.create(FavoritesService::class.java)
    }

    internal fun provideOrderService(retrofit: Retrofit): OrderService {
        return retrofit.create(OrderService::class.java)
    }

    internal fun provideAuthorityService(retrofit: Retrofit): AuthorityService {
        return retrofit.create(AuthorityService::class.java)
    }

    internal fun provideNewsService(retrofit: Retrofit): NewsService {
        return retrofit.create(NewsService::class.java)
    }

    internal fun provideGson(): Gson {
        // This plain Gson has no adapters registered, and it is what RetrofitUserDeserializer
        // receives, not the built instance returned below.
        val gson = Gson()
        return GsonBuilder()
            .registerTypeAdapter(RetrofitUser::class.java, RetrofitUserDeserializer(gson))
            .create()
    }

    internal fun provideBaseRetrofit(okHttpClient: OkHttpClient, gson: Gson): Retrofit {
        // Retrofit rejects a base URL whose path does not end in '/', so BASE_API_URL must keep
        // its trailing slash.
        return Retrofit.Builder()
            .baseUrl(BASE_API_URL)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    internal fun provideOkHttpClient(loggingInterceptor: HttpLoggingInterceptor): OkHttpClient {
        // Chuck records each request and response sent through this client.
        val builder = OkHttpClient().newBuilder()
        // Without its notification: Chuck 1.1.0 builds its PendingIntent with no mutability flag, which Android 12
        // and later refuse for this target SDK, and every request would fail.
        builder.addInterceptor(ChuckInterceptor(this).showNotification(false))
        return builder.build()
    }

    internal fun provideGoodsApi(retrofit: Retrofit): GoodsService {
        return retrofit.create(GoodsService::class.java)
    }

    internal fun provideFireBaseAuth(): FirebaseAuth {
        return Firebase.auth
    }

    internal fun provideIpApi(retrofit: Retrofit): IpService {
        return retrofit.create(IpService::class.java)
    }

    internal fun provideMapPolygonService(retrofit: Retrofit): KmlPolygonService {
        return retrofit.create(KmlPolygonService::class.java)
    }

    internal fun getGoogleSignInClient(context: Context): GoogleSignInClient {
        // Requesting the ID token with the default web client id, plus the email, makes both
        // available on the signed-in account.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(context.resources.getString(com.dortatix.dortatix.R.string.default_web_client_id))
            .requestEmail()
            .build()
        return GoogleSignIn.getClient(context,gso)
    }

    companion object {
        const val OFFER_URL = "privacypolicy"
        const val DELIVERY_URL = "delivery"
        const val CLIENTS_URL = "clients"
        const val SCHEME = "https"
        /**
         * Read once when the companion is initialised; the dortatix.api.url system property
         * overrides the default gateway address.
         */
        val BASE_API_URL: String = System.getProperty("dortatix.api.url", "$SCHEME://shop-gate.example/gate.php/")


    }
}
