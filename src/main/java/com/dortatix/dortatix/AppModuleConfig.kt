/*
 * Builds the app's Koin dependency graph by hand. invoke receives a Koin Module and declares one
 * BeanDefinition per provided type, 49 in all, covering the coroutine scope and dispatchers,
 * storage, network clients, repositories, caches, view models and a few UI helpers. Each entry
 * follows the same steps: pick a creator of type (Scope, DefinitionParameters) -> T, wrap it in a
 * BeanDefinition keyed by class with null qualifiers, set the kind to Single or Factory, and
 * declare it with Options(false, false). Nothing is constructed while invoke runs, because Koin
 * calls each creator only when its type is requested. Creators built with app capture the App
 * given to the constructor. View model entries are also flagged with setIsViewModel after they are
 * declared.
 */
package com.dortatix.dortatix

import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.firebase.auth.FirebaseAuth
import com.google.gson.Gson
import com.dortatix.dortatix.data.CartLocalData
import com.dortatix.dortatix.data.FilterSettings
import com.dortatix.dortatix.data.SharedPreferenceSettings
import com.dortatix.dortatix.data.cache.FavoritesCache
import com.dortatix.dortatix.data.cache.ProductCache
import com.dortatix.dortatix.data.db.AppDatabase
import com.dortatix.dortatix.data.db.ProductDao
import com.dortatix.dortatix.data.db.UserDao
import com.dortatix.dortatix.data.network.AuthorityService
import com.dortatix.dortatix.data.network.FavoritesService
import com.dortatix.dortatix.data.network.GoodsService
import com.dortatix.dortatix.data.network.IpService
import com.dortatix.dortatix.data.network.KmlPolygonService
import com.dortatix.dortatix.data.network.NewsService
import com.dortatix.dortatix.data.network.OrderService
import com.dortatix.dortatix.data.network.RemoteData
import com.dortatix.dortatix.data.repositories.AuthorityRepository
import com.dortatix.dortatix.data.repositories.FavoritesRepository
import com.dortatix.dortatix.data.repositories.GoodsRepository
import com.dortatix.dortatix.data.repositories.MapRepository
import com.dortatix.dortatix.data.repositories.NewsRepository
import com.dortatix.dortatix.data.repositories.OrderRepository
import com.dortatix.dortatix.firebase.MyFireBaseAnalytics
import com.dortatix.dortatix.ui.BaseViewModel
import com.dortatix.dortatix.ui.CartSizeViewModel
import com.dortatix.dortatix.ui.DialogRate
import com.dortatix.dortatix.ui.PriceFactory
import com.dortatix.dortatix.ui.cabinet.CabinetViewModel
import com.dortatix.dortatix.ui.cabinet.views.LogInPresenter
import com.dortatix.dortatix.ui.cart.CartViewModel
import com.dortatix.dortatix.ui.cart.PaymentViewModel
import com.dortatix.dortatix.ui.category.CategoryViewModel
import com.dortatix.dortatix.ui.details.DetailsViewModel
import com.dortatix.dortatix.ui.favorites.FavoritesViewModel
import com.dortatix.dortatix.ui.filters.FilterViewModel
import com.dortatix.dortatix.ui.map.MapViewModel
import com.dortatix.dortatix.ui.news.NewsViewModel
import com.dortatix.dortatix.ui.start.StartViewModel

import kotlinx.coroutines.CoroutineScope

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import org.koin.androidx.viewmodel.dsl.setIsViewModel
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.Options
import org.koin.core.module.Module
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

import retrofit2.Retrofit

/**
 * Implementing Function1<Module, Unit> gives this class the same JVM type as a Module.() -> Unit
 * lambda, so an instance can be used wherever a Koin module declaration block is expected. The
 * only state is app, which is handed unchanged to the creators that need it. Because no entry is
 * built during invoke, the class itself holds no created instances.
 */
internal class AppModuleConfig(private val app: App) : Function1<Module, Unit> {
    /**
     * Runs once per module. Each declareDefinition below uses override false, so calling invoke
     * twice on the same module, or declaring any of these types again elsewhere with no qualifier,
     * makes Koin reject the second definition instead of replacing the first.
     */
    override fun invoke(module: Module) {
        // One null value fills both qualifier slots of every BeanDefinition below. Each type is
        // therefore registered without a name, and a lookup by class alone finds it. Adding a
        // second definition of the same class would need a non-null qualifier here to avoid a
        // clash.
        val qualifier: Qualifier? = null
        // The declared function type matches Koin's definition signature, so the creator can be
        // assigned straight to BeanDefinition.definition. Creators written without parentheses,
        // like this one, are shared objects with no captured state.
        val function2: Function2<Scope, DefinitionParameters, CoroutineScope> = CoroutineScopeCreator

        // The constructor takes two qualifiers and the primary class. The class is the lookup key,
        // so a consumer asking for a supertype or an interface of CoroutineScope's implementation
        // will not find this entry unless it asks for CoroutineScope itself.
        val beanDefinition = BeanDefinition<CoroutineScope>(
            qualifier,
            qualifier,
            CoroutineScope::class
        )

        // Only a reference to the creator is stored here. The creator runs at resolve time, so
        // anything it needs from the Scope must itself be declared in the graph by the time the
        // first request happens, not by the time this line runs.
        beanDefinition.definition = function2
        // Single means Koin builds the value on the first request and returns that same instance
        // on every later request within the same Koin container.
        beanDefinition.kind = Kind.Single
        // Options(false, false) leaves the entry lazy, not created when Koin starts, and forbids
        // overriding an earlier definition of the same type. Every entry in invoke uses these same
        // two values.
        module.declareDefinition(
            beanDefinition,
            Options(false, false)
        )

        // A single DispatcherProvider means every consumer shares one provider instance. Any state
        // it holds is therefore seen by all of them.
        val function21: Function2<Scope, DefinitionParameters, DispatcherProvider> =
            DispatcherProviderCreator
        val beanDefinition2 = BeanDefinition<DispatcherProvider>(
            qualifier,
            qualifier,
            DispatcherProvider::class
        )
        beanDefinition2.definition = function21
        beanDefinition2.kind = Kind.Single
        module.declareDefinition(
            beanDefinition2,
            Options(false, false)
        )

        // This creator is built with app, so it can reach the App instance when Koin eventually
        // invokes it. The resulting settings object is a Single shared by everything that injects
        // it.
        val function22: Function2<Scope, DefinitionParameters, SharedPreferenceSettings> =
            SharedPreferenceSettingsCreator(app)
        val beanDefinition3 = BeanDefinition<SharedPreferenceSettings>(
            qualifier,
            qualifier,
            SharedPreferenceSettings::class
        )
        beanDefinition3.definition = function22
        beanDefinition3.kind = Kind.Single
        module.declareDefinition(
            beanDefinition3,
            Options(false, false)
        )

        // InstallReferApi is one of the Factory entries. Each request runs the creator again and
        // returns a fresh instance, so nothing is shared between injection points.
        val function23: Function2<Scope, DefinitionParameters, InstallReferApi> =
            InstallReferApiCreator
        val beanDefinition4 = BeanDefinition<InstallReferApi>(
            qualifier,
            qualifier,
            InstallReferApi::class
        )
        beanDefinition4.definition = function23
        // With Kind.Factory, Koin keeps no reference to the created object. Its lifetime is
        // whatever the requester gives it.
        beanDefinition4.kind = Kind.Factory
        module.declareDefinition(
            beanDefinition4,
            Options(false, false)
        )

        // FirebaseLogs is a Single built from app. The first consumer to request it fixes the
        // instance that all later consumers receive.
        val function24: Function2<Scope, DefinitionParameters, FirebaseLogs> =
            FirebaseLogsCreator(app)
        val beanDefinition5 = BeanDefinition<FirebaseLogs>(
            qualifier,
            qualifier,
            FirebaseLogs::class
        )
        beanDefinition5.definition = function24
        beanDefinition5.kind = Kind.Single
        module.declareDefinition(
            beanDefinition5,
            Options(false, false)
        )

        // A Single AppDatabase means one database object for the container. The two DAO entries
        // that follow are also Singles, so a DAO requested early and one requested later come from
        // the same cached objects.
        val function25: Function2<Scope, DefinitionParameters, AppDatabase> =
            AppDatabaseCreator(app)
        val beanDefinition6 = BeanDefinition<AppDatabase>(
            qualifier,
            qualifier,
            AppDatabase::class
        )
        beanDefinition6.definition = function25
        beanDefinition6.kind = Kind.Single
        module.declareDefinition(
            beanDefinition6,
            Options(false, false)
        )

        // Declaring the DAOs after AppDatabase is not what makes them work. Resolution is lazy, so
        // the relative order of declarations inside invoke does not change which instance a
        // creator receives.
        val function26: Function2<Scope, DefinitionParameters, ProductDao> = ProductDaoCreator
        val beanDefinition7 = BeanDefinition<ProductDao>(
            qualifier,
            qualifier,
            ProductDao::class
        )
        beanDefinition7.definition = function26
        beanDefinition7.kind = Kind.Single
        module.declareDefinition(
            beanDefinition7,
            Options(false, false)
        )

        val function27: Function2<Scope, DefinitionParameters, UserDao> = UserDaoCreator
        val beanDefinition8 = BeanDefinition<UserDao>(
            qualifier,
            qualifier,
            UserDao::class
        )
        beanDefinition8.definition = function27
        beanDefinition8.kind = Kind.Single
        module.declareDefinition(
            beanDefinition8,
            Options(false, false)
        )

        // FilterSettings and RemoteData are Singles from shared creator objects. A filter state or
        // remote-data holder stored in them is visible to every screen that injects them.
        val function28: Function2<Scope, DefinitionParameters, FilterSettings> =
            FilterSettingsCreator
        val beanDefinition9 = BeanDefinition<FilterSettings>(
            qualifier,
            qualifier,
            FilterSettings::class
        )
        beanDefinition9.definition = function28
        beanDefinition9.kind = Kind.Single
        module.declareDefinition(
            beanDefinition9,
            Options(false, false)
        )

        val function29: Function2<Scope, DefinitionParameters, RemoteData> =
            RemoteDataCreator
        val beanDefinition10 = BeanDefinition<RemoteData>(
            qualifier,
            qualifier,
            RemoteData::class
        )
        beanDefinition10.definition = function29
        beanDefinition10.kind = Kind.Single
        module.declareDefinition(
            beanDefinition10,
            Options(false, false)
        )

        // The network services from here on are built with app and mostly registered as Single.
        // GoodsService further down is the exception and is a Factory.
        val function210: Function2<Scope, DefinitionParameters, AuthorityService> =
            AuthorityServiceCreator(app)
        val beanDefinition11 = BeanDefinition<AuthorityService>(
            qualifier,
            qualifier,
            AuthorityService::class
        )
        beanDefinition11.definition = function210
        beanDefinition11.kind = Kind.Single
        module.declareDefinition(
            beanDefinition11,
            Options(false, false)
        )

        val function211: Function2<Scope, DefinitionParameters, NewsService> =
            NewsServiceCreator(app)
        val beanDefinition12 = BeanDefinition<NewsService>(
            qualifier,
            qualifier,
            NewsService::class
        )
        beanDefinition12.definition = function211
        beanDefinition12.kind = Kind.Single
        module.declareDefinition(
            beanDefinition12,
            Options(false, false)
        )

        // FirebaseAuth and GoogleSignInClient are both Singles created through app-capturing
        // creators. Sign-in state held by these objects is therefore shared across all consumers
        // for the life of the container.
        val function212: Function2<Scope, DefinitionParameters, FirebaseAuth> =
            FirebaseAuthCreator(app)
        val beanDefinition13 = BeanDefinition<FirebaseAuth>(
            qualifier,
            qualifier,
            FirebaseAuth::class
        )
        beanDefinition13.definition = function212
        beanDefinition13.kind = Kind.Single
        module.declareDefinition(
            beanDefinition13,
            Options(false, false)
        )

        val function213: Function2<Scope, DefinitionParameters, GoogleSignInClient> =
            GoogleSignInClientCreator(app)
        val beanDefinition14 = BeanDefinition<GoogleSignInClient>(
            qualifier,
            qualifier,
            GoogleSignInClient::class
        )
        beanDefinition14.definition = function213
        beanDefinition14.kind = Kind.Single
        module.declareDefinition(
            beanDefinition14,
            Options(false, false)
        )

        // The repositories are Singles from creator objects without app. Whatever they need must
        // come from the Scope when they are first requested, so the types they pull have to stay
        // registered in this graph.
        val function214: Function2<Scope, DefinitionParameters, AuthorityRepository> =
            AuthorityRepositoryCreator
        val beanDefinition15 = BeanDefinition<AuthorityRepository>(
            qualifier,
            qualifier,
            AuthorityRepository::class
        )
        beanDefinition15.definition = function214
        beanDefinition15.kind = Kind.Single
        module.declareDefinition(
            beanDefinition15,
            Options(false, false)
        )

        val function215: Function2<Scope, DefinitionParameters, FavoritesRepository> =
            FavoritesRepositoryCreator
        val beanDefinition16 = BeanDefinition<FavoritesRepository>(
            qualifier,
            qualifier,
            FavoritesRepository::class
        )
        beanDefinition16.definition = function215
        beanDefinition16.kind = Kind.Single
        module.declareDefinition(
            beanDefinition16,
            Options(false, false)
        )

        val function216: Function2<Scope, DefinitionParameters, NewsRepository> =
            NewsRepositoryCreator
        val beanDefinition17 = BeanDefinition<NewsRepository>(
            qualifier,
            qualifier,
            NewsRepository::class
        )
        beanDefinition17.definition = function216
        beanDefinition17.kind = Kind.Single
        module.declareDefinition(
            beanDefinition17,
            Options(false, false)
        )

        val function217: Function2<Scope, DefinitionParameters, MapRepository> =
            MapRepositoryCreator
        val beanDefinition18 = BeanDefinition<MapRepository>(
            qualifier,
            qualifier,
            MapRepository::class
        )
        beanDefinition18.definition = function217
        beanDefinition18.kind = Kind.Single
        module.declareDefinition(
            beanDefinition18,
            Options(false, false)
        )

        // CartLocalData is a Single. Cart contents held in the object are shared by every view
        // model that injects it rather than copied per screen.
        val function218: Function2<Scope, DefinitionParameters, CartLocalData> =
            CartLocalDataCreator
        val beanDefinition19 = BeanDefinition<CartLocalData>(
            qualifier,
            qualifier,
            CartLocalData::class
        )
        beanDefinition19.definition = function218
        beanDefinition19.kind = Kind.Single
        module.declareDefinition(
            beanDefinition19,
            Options(false, false)
        )

        // ProductCache is a Single, so a cache filled by one consumer is the same cache read by
        // the others. A Factory here would give each requester an empty, separate cache.
        val function219: Function2<Scope, DefinitionParameters, ProductCache> =
            ProductCacheCreator
        val beanDefinition20 = BeanDefinition<ProductCache>(
            qualifier,
            qualifier,
            ProductCache::class
        )
        beanDefinition20.definition = function219
        beanDefinition20.kind = Kind.Single
        module.declareDefinition(
            beanDefinition20,
            Options(false, false)
        )

        // Registered under the FavoritesCache type. Injection points must
        // request that exact class.
        val function220: Function2<Scope, DefinitionParameters, FavoritesCache> =
            FavoritesCacheCreator
        // Kept as a Single like ProductCache, so all favorites consumers read and write one cache
        // instance.
        val beanDefinition21 = BeanDefinition<FavoritesCache>(
            qualifier,
            qualifier,
            FavoritesCache::class
        )
        beanDefinition21.definition = function220
        beanDefinition21.kind = Kind.Single
        module.declareDefinition(
            beanDefinition21,
            Options(false, false)
        )

        // GoodsRepository is the only repository whose creator is built with app. The other
        // repositories above and below use creator objects without it.
        val function221: Function2<Scope, DefinitionParameters, GoodsRepository> =
            GoodsRepositoryCreator(app)
        val beanDefinition22 = BeanDefinition<GoodsRepository>(
            qualifier,
            qualifier,
            GoodsRepository::class
        )
        beanDefinition22.definition = function221
        beanDefinition22.kind = Kind.Single
        module.declareDefinition(
            beanDefinition22,
            Options(false, false)
        )

        // OrderService and FavoritesService follow the same pattern as the other Single services:
        // one instance per container, created on first use with access to app.
        val function222: Function2<Scope, DefinitionParameters, OrderService> =
            OrderServiceCreator(app)
        val beanDefinition23 = BeanDefinition<OrderService>(
            qualifier,
            qualifier,
            OrderService::class
        )
        beanDefinition23.definition = function222
        beanDefinition23.kind = Kind.Single
        module.declareDefinition(
            beanDefinition23,
            Options(false, false)
        )

        val function223: Function2<Scope, DefinitionParameters, FavoritesService> =
            FavoritesServiceCreator(app)
        val beanDefinition24 = BeanDefinition<FavoritesService>(
            qualifier,
            qualifier,
            FavoritesService::class
        )
        beanDefinition24.definition = function223
        beanDefinition24.kind = Kind.Single
        module.declareDefinition(
            beanDefinition24,
            Options(false, false)
        )

        val function224: Function2<Scope, DefinitionParameters, OrderRepository> =
            OrderRepositoryCreator
        val beanDefinition25 = BeanDefinition<OrderRepository>(
            qualifier,
            qualifier,
            OrderRepository::class
        )
        beanDefinition25.definition = function224
        beanDefinition25.kind = Kind.Single
        module.declareDefinition(
            beanDefinition25,
            Options(false, false)
        )

        // GPayUtils is a Single from a creator object, so one instance serves every
        // payment-related consumer.
        val function225: Function2<Scope, DefinitionParameters, GPayUtils> =
            GPayUtilsCreator
        val beanDefinition26 = BeanDefinition<GPayUtils>(
            qualifier,
            qualifier,
            GPayUtils::class
        )
        beanDefinition26.definition = function225
        beanDefinition26.kind = Kind.Single
        module.declareDefinition(
            beanDefinition26,
            Options(false, false)
        )

        // HttpLoggingInterceptor is a Factory. Each request yields a new interceptor, and none is
        // cached by Koin.
        val function226: Function2<Scope, DefinitionParameters, HttpLoggingInterceptor> =
            HttpLoggingInterceptorCreator
        val beanDefinition27 = BeanDefinition<HttpLoggingInterceptor>(
            qualifier,
            qualifier,
            HttpLoggingInterceptor::class
        )
        beanDefinition27.definition = function226
        beanDefinition27.kind = Kind.Factory
        module.declareDefinition(
            beanDefinition27,
            Options(false, false)
        )

        // OkHttpClient is also a Factory. Two separate requests get two different client objects,
        // each with its own connection handling, rather than one shared client.
        val function227: Function2<Scope, DefinitionParameters, OkHttpClient> =
            OkHttpClientCreator(app)
        val beanDefinition28 = BeanDefinition<OkHttpClient>(
            qualifier,
            qualifier,
            OkHttpClient::class
        )
        beanDefinition28.definition = function227
        beanDefinition28.kind = Kind.Factory
        module.declareDefinition(
            beanDefinition28,
            Options(false, false)
        )

        // Unlike the other services, GoodsService is a Factory. Every injection runs
        // GoodsServiceCreator again and produces a new service object.
        val function228: Function2<Scope, DefinitionParameters, GoodsService> =
            GoodsServiceCreator(app)
        val beanDefinition29 = BeanDefinition<GoodsService>(
            qualifier,
            qualifier,
            GoodsService::class
        )
        beanDefinition29.definition = function228
        beanDefinition29.kind = Kind.Factory
        module.declareDefinition(
            beanDefinition29,
            Options(false, false)
        )

        // IpService and KmlPolygonService return to Kind.Single. After first creation, each keeps
        // the one instance its creator returned.
        val function229: Function2<Scope, DefinitionParameters, IpService> =
            IpServiceCreator(app)
        val beanDefinition30 = BeanDefinition<IpService>(
            qualifier,
            qualifier,
            IpService::class
        )
        beanDefinition30.definition = function229
        beanDefinition30.kind = Kind.Single
        module.declareDefinition(
            beanDefinition30,
            Options(false, false)
        )

        val function230: Function2<Scope, DefinitionParameters, KmlPolygonService> =
            KmlPolygonServiceCreator(app)
        val beanDefinition31 = BeanDefinition<KmlPolygonService>(
            qualifier,
            qualifier,
            KmlPolygonService::class
        )
        beanDefinition31.definition = function230
        beanDefinition31.kind = Kind.Single
        module.declareDefinition(
            beanDefinition31,
            Options(false, false)
        )

        // Gson is a Factory, so each request builds a new Gson object through GsonCreator.
        val function231: Function2<Scope, DefinitionParameters, Gson> =
            GsonCreator(app)
        val beanDefinition32 = BeanDefinition<Gson>(
            qualifier,
            qualifier,
            Gson::class
        )
        beanDefinition32.definition = function231
        beanDefinition32.kind = Kind.Factory
        module.declareDefinition(
            beanDefinition32,
            Options(false, false)
        )

        // Retrofit is a Single. Whatever the creator produces the first time is reused for the
        // rest of the container's life, even though several neighbouring network types are
        // Factories.
        val function232: Function2<Scope, DefinitionParameters, Retrofit> =
            RetrofitCreator(app)
        val beanDefinition33 = BeanDefinition<Retrofit>(
            qualifier,
            qualifier,
            Retrofit::class
        )
        beanDefinition33.definition = function232
        beanDefinition33.kind = Kind.Single
        module.declareDefinition(
            beanDefinition33,
            Options(false, false)
        )

        // View model entries are Factories. Koin itself caches none of them, and each request
        // through the view model lookup may create a new instance when no stored one exists.
        val function233: Function2<Scope, DefinitionParameters, CategoryViewModel> =
            CategoryViewModelCreator
        val beanDefinition34 = BeanDefinition<CategoryViewModel>(
            qualifier,
            qualifier,
            CategoryViewModel::class
        )
        beanDefinition34.definition = function233
        beanDefinition34.kind = Kind.Factory
        module.declareDefinition(
            beanDefinition34,
            Options(false, false)
        )
        // The flag is written into the same BeanDefinition object the module already holds.
        // Calling it after declareDefinition still marks the registered entry, as it is not a
        // copy.
        beanDefinition34.setIsViewModel()

        // StartViewModel, DetailsViewModel, FilterViewModel, CartViewModel, FavoritesViewModel and
        // PaymentViewModel repeat the same Factory-plus-flag pattern as CategoryViewModel.
        val function234: Function2<Scope, DefinitionParameters, StartViewModel> =
            StartViewModelCreator
        val beanDefinition35 = BeanDefinition<StartViewModel>(
            qualifier,
            qualifier,
            StartViewModel::class
        )
        beanDefinition35.definition = function234
        beanDefinition35.kind = Kind.Factory
        module.declareDefinition(
            beanDefinition35,
            Options(false, false)
        )
        beanDefinition35.setIsViewModel()

        val function235: Function2<Scope, DefinitionParameters, DetailsViewModel> =
            DetailsViewModelCreator
        val beanDefinition36 = BeanDefinition<DetailsViewModel>(
            qualifier,
            qualifier,
            DetailsViewModel::class
        )
        beanDefinition36.definition = function235
        beanDefinition36.kind = Kind.Factory
        module.declareDefinition(
            beanDefinition36,
            Options(false, false)
        )
        beanDefinition36.setIsViewModel()

        val function236: Function2<Scope, DefinitionParameters, FilterViewModel> =
            FilterViewModelCreator
        val beanDefinition37 = BeanDefinition<FilterViewModel>(
            qualifier,
            qualifier,
            FilterViewModel::class
        )
        beanDefinition37.definition = function236
        beanDefinition37.kind = Kind.Factory
        module.declareDefinition(
            beanDefinition37,
            Options(false, false)
        )
        beanDefinition37.setIsViewModel()

        val function237: Function2<Scope, DefinitionParameters, CartViewModel> =
            CartViewModelCreator
        val beanDefinition38 = BeanDefinition<CartViewModel>(
            qualifier,
            qualifier,
            CartViewModel::class
        )
        beanDefinition38.definition = function237
        beanDefinition38.kind = Kind.Factory
        module.declareDefinition(
            beanDefinition38,
            Options(false, false)
        )
        beanDefinition38.setIsViewModel()

        val function238: Function2<Scope, DefinitionParameters, FavoritesViewModel> =
            FavoritesViewModelCreator
        val beanDefinition39 = BeanDefinition<FavoritesViewModel>(
            qualifier,
            qualifier,
            FavoritesViewModel::class
        )
        beanDefinition39.definition = function238
        beanDefinition39.kind = Kind.Factory
        module.declareDefinition(
            beanDefinition39,
            Options(false, false)
        )
        beanDefinition39.setIsViewModel()

        val function239: Function2<Scope, DefinitionParameters, PaymentViewModel> =
            PaymentViewModelCreator
        val beanDefinition40 = BeanDefinition<PaymentViewModel>(
            qualifier,
            qualifier,
            PaymentViewModel::class
        )
        beanDefinition40.definition = function239
        beanDefinition40.kind = Kind.Factory
        module.declareDefinition(
            beanDefinition40,
            Options(false, false)
        )
        beanDefinition40.setIsViewModel()

        // BaseViewModel is registered by its own class as a separate entry. Requesting a subclass
        // type does not resolve to this definition, because lookup is by the exact primary class.
        val function240: Function2<Scope, DefinitionParameters, BaseViewModel> =
            BaseViewModelCreator
        val beanDefinition41 = BeanDefinition<BaseViewModel>(
            qualifier,
            qualifier,
            BaseViewModel::class
        )
        beanDefinition41.definition = function240
        beanDefinition41.kind = Kind.Factory
        module.declareDefinition(
            beanDefinition41,
            Options(false, false)
        )
        beanDefinition41.setIsViewModel()

        val function241: Function2<Scope, DefinitionParameters, CabinetViewModel> =
            CabinetViewModelCreator
        val beanDefinition42 = BeanDefinition<CabinetViewModel>(
            qualifier,
            qualifier,
            CabinetViewModel::class
        )
        beanDefinition42.definition = function241
        beanDefinition42.kind = Kind.Factory
        module.declareDefinition(
            beanDefinition42,
            Options(false, false)
        )
        // Every class here whose name ends in ViewModel gets this flag right after its
        // declaration.
        beanDefinition42.setIsViewModel()

        // LogInPresenter is a Factory but is not flagged as a view model. Each request returns a
        // new presenter that Koin does not tie to any view model store.
        val function242: Function2<Scope, DefinitionParameters, LogInPresenter> =
            LogInPresenterCreator
        val beanDefinition43 = BeanDefinition<LogInPresenter>(
            qualifier,
            qualifier,
            LogInPresenter::class
        )
        beanDefinition43.definition = function242
        beanDefinition43.kind = Kind.Factory
        module.declareDefinition(
            beanDefinition43,
            Options(false, false)
        )

        // PriceFactory is a Single despite its name. One instance is shared by all consumers.
        val function243: Function2<Scope, DefinitionParameters, PriceFactory> =
            PriceFactoryCreator
        val beanDefinition44 = BeanDefinition<PriceFactory>(
            qualifier,
            qualifier,
            PriceFactory::class
        )
        beanDefinition44.definition = function243
        beanDefinition44.kind = Kind.Single
        module.declareDefinition(
            beanDefinition44,
            Options(false, false)
        )

        // MyFireBaseAnalytics is a Factory built with app. Unlike FirebaseLogs, which is a Single,
        // each request gets its own instance.
        val function244: Function2<Scope, DefinitionParameters, MyFireBaseAnalytics> =
            MyFireBaseAnalyticsCreator(app)
        val beanDefinition45 = BeanDefinition<MyFireBaseAnalytics>(
            qualifier,
            qualifier,
            MyFireBaseAnalytics::class
        )
        beanDefinition45.definition = function244
        beanDefinition45.kind = Kind.Factory
        module.declareDefinition(
            beanDefinition45,
            Options(false, false)
        )

        // CartSizeViewModel and MapViewModel follow the view model pattern: Factory kind plus the
        // flag after declaration.
        val function245: Function2<Scope, DefinitionParameters, CartSizeViewModel> =
            CartSizeViewModelCreator
        val beanDefinition46 = BeanDefinition<CartSizeViewModel>(
            qualifier,
            qualifier,
            CartSizeViewModel::class
        )
        beanDefinition46.definition = function245
        beanDefinition46.kind = Kind.Factory
        module.declareDefinition(
            beanDefinition46,
            Options(false, false)
        )
        beanDefinition46.setIsViewModel()

        val function246: Function2<Scope, DefinitionParameters, MapViewModel> =
            MapViewModelCreator
        val beanDefinition47 = BeanDefinition<MapViewModel>(
            qualifier,
            qualifier,
            MapViewModel::class
        )
        beanDefinition47.definition = function246
        beanDefinition47.kind = Kind.Factory
        module.declareDefinition(
            beanDefinition47,
            Options(false, false)
        )
        beanDefinition47.setIsViewModel()

        // NewsViewModel follows the same Factory-plus-flag pattern.
        val function247: Function2<Scope, DefinitionParameters, NewsViewModel> =
            NewsViewModelCreator
        val beanDefinition48 = BeanDefinition<NewsViewModel>(
            qualifier,
            qualifier,
            NewsViewModel::class
        )
        beanDefinition48.definition = function247
        beanDefinition48.kind = Kind.Factory
        module.declareDefinition(
            beanDefinition48,
            Options(false, false)
        )
        beanDefinition48.setIsViewModel()

        // DialogRate is the last entry, a Factory with no view model flag. Each request builds a
        // new object from DialogRateCreator.
        val function248: Function2<Scope, DefinitionParameters, DialogRate> =
            DialogRateCreator
        val beanDefinition49 = BeanDefinition<DialogRate>(
            qualifier,
            qualifier,
            DialogRate::class
        )
        beanDefinition49.definition = function248
        beanDefinition49.kind = Kind.Factory
        // This final declaration completes the module. If the module is used in a Koin start call,
        // the Koin container is the part that performs the override checks above, not this class.
        module.declareDefinition(
            beanDefinition49,
            Options(false, false)
        )
    }
}
