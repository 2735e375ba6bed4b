/*
 * Builds multipart form requests for goods, domain, language, currency, location, banner and
 * subcategory calls, and turns their NetworkResult replies into DataResult, lists or null. Each
 * form from form() carries the op name and the saved domain id, and goods forms add language,
 * location and the filters held in FilterSettings. Goods lists pass through markCartAndFavorites,
 * so quantities and favorite flags match the Room cart and FavoritesCache. ProductCache, which
 * getAllProductsAndSaveIntoCache refills, is the fallback when a goods request fails.
 */
package com.dortatix.dortatix.data.repositories

import android.content.Context
import com.dortatix.dortatix.FirebaseLogs
import com.dortatix.dortatix.R
import com.dortatix.dortatix.data.CartLocalData
import com.dortatix.dortatix.data.DataResult
import com.dortatix.dortatix.data.FilterSettings
import com.dortatix.dortatix.data.SharedPreferenceSettings
import com.dortatix.dortatix.data.Sort
import com.dortatix.dortatix.data.cache.FavoritesCache
import com.dortatix.dortatix.data.cache.ProductCache
import com.dortatix.dortatix.data.checkIfContainsInCart
import com.dortatix.dortatix.data.checkIfContainsInFavorites
import com.dortatix.dortatix.data.mapListOfDbData
import com.dortatix.dortatix.data.mapListOfNetworkData
import com.dortatix.dortatix.data.mapToLanguageModel
import com.dortatix.dortatix.data.mapToLocationModel
import com.dortatix.dortatix.data.mapToProductDb
import com.dortatix.dortatix.data.model.CurrencyNetworkModel
import com.dortatix.dortatix.data.model.Datum
import com.dortatix.dortatix.data.model.NetworkSubCategory
import com.dortatix.dortatix.data.network.NetworkResult
import com.dortatix.dortatix.data.network.RemoteData
import com.dortatix.dortatix.ui.models.Banner
import com.dortatix.dortatix.ui.models.CityLocation
import com.dortatix.dortatix.ui.models.Domain
import com.dortatix.dortatix.ui.models.Language
import com.dortatix.dortatix.ui.models.Product
import com.dortatix.dortatix.ui.start.GoodsCategory
import com.google.gson.Gson
import okhttp3.MultipartBody

/**
 * Goods, the cart (in Room through CartLocalData), the domain and its settings. The filter and
 * sort of the goods request are the ones held in FilterSettings.
 */
class GoodsRepository(
    private val remoteData: RemoteData,
    private val pref: SharedPreferenceSettings,
    private val productCache: ProductCache,
    private val favoritesCache: FavoritesCache,
    private val filterSettings: FilterSettings,
    private val cartLocalData: CartLocalData,
    private val firebaseLogs: FirebaseLogs,
    private val context: Context
) {

    /**
     * Turns the saved category Int into the string that the forms and the cache filter use; for
     * example, 3 becomes "3".
     */
    val savedCategoryId: String
        get() = filterSettings.category.toString()

    /**
     * Keyed by the category id as Int; "0000" is the recommended list.
     */
    fun loadCategories(): Map<Int, GoodsCategory> = linkedMapOf(
        0 to GoodsCategory("0000", android.R.drawable.ic_menu_gallery, R.string.category_recommended),
        1 to GoodsCategory("1", R.drawable.category_drinks, R.string.category_drinks),
        2 to GoodsCategory("2", R.drawable.category_sets, R.string.category_sets),
        3 to GoodsCategory("3", R.drawable.category_pizza, R.string.category_pizza),
        4 to GoodsCategory("4", R.drawable.category_rolls, R.string.category_rolls),
        5 to GoodsCategory("5", R.drawable.category_sushi, R.string.category_sushi),
        6 to GoodsCategory("6", R.drawable.category_wok, R.string.category_wok),
        7 to GoodsCategory("7", R.drawable.category_soups, R.string.category_soups),
        8 to GoodsCategory("8", R.drawable.category_desserts, R.string.category_desserts)
    )

    /**
     * Returns the builder before build(), so each caller can append its own parts; every request
     * built this way carries op and the saved domain id.
     */
    private fun form(op: String) = MultipartBody.Builder().setType(MultipartBody.FORM)
        .addFormDataPart("op", op)
        .addFormDataPart("domain", pref.domainId)

    /**
     * category is optional here, while subcategory and sort are sent on every call. With isVegan
     * true and isSpicy false, the parts are op, domain, language, location, category, subcategory,
     * sort and vegan=1.
     */
    private fun goodsForm(category: String?) = form("get_goods")
        .addFormDataPart("language", pref.languageId)
        .addFormDataPart("location", pref.locationId.toString())
        .apply { category?.let { addFormDataPart("category", it) } }
        .addFormDataPart("subcategory", filterSettings.subCategory.toString())
        .addFormDataPart("sort", filterSettings.sort.sortType)
        .apply {
            // A switch that is off restricts nothing, so it is left out.
            if (filterSettings.isVegan == true) addFormDataPart("vegan", "1")
            // The == true test makes a null switch act like false, so a filter that was never set
            // also adds no part.
            if (filterSettings.isSpicy == true) addFormDataPart("spicy", "1")
        }

    /**
     * Both steps change the Product objects in place and return the same list, so afterwards the
     * caller's list carries the cart quantities and favorite flags.
     */
    private suspend fun List<Product>.markCartAndFavorites() =
        checkIfContainsInCart(cartLocalData).checkIfContainsInFavorites(favoritesCache)

    /**
     * On a network failure the cached goods of the category are returned with isRetry = true.
     */
    suspend fun loadAllGoodsFromNetwork(categoryId: String?): DataResult<List<Product>> {
        // A null argument falls back to the category saved in FilterSettings, so a category part
        // is always sent from this method.
        val category = categoryId ?: savedCategoryId
        return when (val result = remoteData.loadAllGoodsFromNetwork(goodsForm(category).build())) {
            is NetworkResult.Success -> {
                // The goods sit one level down in the reply. A missing list is an error, but a
                // list that maps to nothing is still a Success holding an empty list.
                val data = result.data?.data ?: return DataResult.Error(Exception("Data is null"))
                DataResult.Success(data.mapListOfNetworkData().markCartAndFavorites())
            }
            is NetworkResult.Error -> {
                // The fallback reads ProductCache for the same category; if that yields nothing,
                // the original network error is returned.
                val cached = getProductsByCategory(category)
                if (cached.isNotEmpty()) DataResult.Success(cached, isRetry = true)
                else DataResult.Error(result.error)
            }
        }
    }

    /**
     * All goods of every category (no category part, no filters) into ProductCache.
     */
    suspend fun getAllProductsAndSaveIntoCache() {
        val body = form("get_goods")
            .addFormDataPart("language", pref.languageId)
            .addFormDataPart("location", pref.locationId.toString())
            .build()
        val result = remoteData.loadAllGoodsFromNetwork(body)
        // On an error or a null list the cache is left as it was; only a Success reaches
        // deleteAndSave.
        if (result is NetworkResult.Success) {
            val products = result.data?.data?.mapListOfNetworkData() ?: return
            // Products with a null id are dropped before mapping, and an empty mapped list is
            // still handed to deleteAndSave.
            productCache.deleteAndSave(products.filter { it.id != null }.map { it.mapToCacheModel() })
        }
    }

    suspend fun getLocalData(): List<Product> = getProductsByCategory(savedCategoryId)

    /**
     * The cached category string must match exactly, for example "3" for the pizza entry of
     * loadCategories. Cart quantities and favorites are reapplied on every call.
     */
    suspend fun getProductsByCategory(category: String): List<Product> =
        productCache.getAll().filter { it.category == category }.map { it.mapToProduct() }.markCartAndFavorites()

    suspend fun loadRecommendedGoodsFromNetwork(categoryId: String?): DataResult<List<Product>> {
        // Only language and category are sent besides op and domain, so location and the
        // FilterSettings filters play no part in recommendations.
        val body = form("get_recommend")
            .addFormDataPart("language", pref.languageId)
            .addFormDataPart("category", categoryId ?: savedCategoryId)
            .build()
        // Here the reply data is the goods list itself, and an error is returned as is, with no
        // cache fallback as in loadAllGoodsFromNetwork.
        return when (val result = remoteData.getRecommendGoods(body)) {
            is NetworkResult.Success -> {
                val data = result.data ?: return DataResult.Error(Exception("Data is null"))
                DataResult.Success(data.mapListOfNetworkData().markCartAndFavorites())
            }
            is NetworkResult.Error -> DataResult.Error(result.error)
        }
    }

    /**
     * Any error becomes an empty list, so callers can't tell a failure from a category with no
     * recommendations.
     */
    suspend fun getRecommendProducts(category: String): List<Product> =
        (loadRecommendedGoodsFromNetwork(category) as? DataResult.Success)?.data ?: listOf()

    suspend fun getProductByIdFromCache(id: String): DataResult<Product> {
        val product = productCache.getById(id)?.mapToProduct()
            ?: return DataResult.Error(Exception("Product $id is not in the cache"))
        // The single product is wrapped in a list to reuse the list-based marking, then taken back
        // out.
        return DataResult.Success(listOf(product).markCartAndFavorites().first())
    }

    /**
     * get_product answers one product object, read here as a Datum.
     */
    suspend fun getProductByIdFromNetwork(id: String): Product? {
        val body = form("get_product")
            .addFormDataPart("language", pref.languageId)
            .addFormDataPart("id", id)
            .build()
        val result = remoteData.getProductById(body)
        if (result !is NetworkResult.Success) return null
        val gson = Gson()
        // The reply data is written to a JSON tree and read back as a Datum, so whatever shape the
        // network layer parsed it into is mapped onto Datum's fields.
        val datum = gson.fromJson(gson.toJsonTree(result.data ?: return null), Datum::class.java)
        // The result is null if the request fails, if the data is null, or if mapping drops the
        // product, for example for a null category or price.
        return listOf(datum).mapListOfNetworkData().markCartAndFavorites().firstOrNull()
    }

    /**  Cart  */

    suspend fun getCartSize(): Int = cartLocalData.getAllProductsFromCart().sumOf { it.quantity }

    suspend fun cleanCart() {
        cartLocalData.removeAllProducts()
    }

    /**
     * Cart rows already carry their quantities, so only favorites are applied here.
     */
    suspend fun getProductsInCart(): List<Product> =
        cartLocalData.getAllProductsFromCart().mapListOfDbData().checkIfContainsInFavorites(favoritesCache)

    /**
     * count is added to what the cart already holds. For example, 2 in the cart plus the default 1
     * stores 3 and returns Success(3). A null id or any thrown error becomes DataResult.Error.
     */
    suspend fun addProductToCart(product: Product, count: Int = 1): DataResult<*> = try {
        val quantity = (cartLocalData.getProductById(product.id!!)?.quantity ?: 0) + count
        // product.quantity is set only after this write returns, so a failed write leaves the
        // passed object unchanged.
        cartLocalData.addProductToCart(product.mapToProductDb().copy(quantity = quantity))
        product.quantity = quantity
        DataResult.Success(quantity)
    } catch (e: Exception) {
        DataResult.Error<Int>(e)
    }

    /**
     * Takes one off; at zero the product leaves the cart.
     */
    suspend fun minusFromCart(product: Product): DataResult<*> {
        // Both the id and the cart row must exist; otherwise an Error is returned and nothing is
        // written.
        val row = cartLocalData.getProductById(product.id ?: return DataResult.Error<Int>(Exception("Product id is null")))
            ?: return DataResult.Error<Int>(Exception("Product is not in the cart"))
        val quantity = row.quantity - 1
        // The stored row is copied with the new quantity, so its other fields stay as saved in the
        // cart rather than taken from the passed product; for example, 3 becomes 2.
        cartLocalData.removeProductFromCart(row.copy(quantity = quantity))
        product.quantity = maxOf(quantity, 0)
        return DataResult.Success(product.quantity)
    }

    suspend fun removeFromCart(product: Product): DataResult<*> {
        val row = cartLocalData.getProductById(product.id ?: return DataResult.Error<Int>(Exception("Product id is null")))
            ?: return DataResult.Error<Int>(Exception("Product is not in the cart"))
        // The row keeps its stored fields and gets quantity 0 whatever it held before, through the
        // same call that minusFromCart uses.
        cartLocalData.removeProductFromCart(row.copy(quantity = 0))
        product.quantity = 0
        return DataResult.Success(0)
    }

    /**  Domain, language, currency, locations, banner  */

    /**
     * Saves the domain first (which compares against the old DOMAIN_ID), then its id.
     */
    suspend fun getDomain(ip: String): DataResult<Domain> {
        // This request is built without form(), so it carries only op and ip and has no domain
        // part.
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("op", "get_domain")
            .addFormDataPart("ip", ip)
            .build()
        return when (val result = remoteData.getDomain(body)) {
            is NetworkResult.Success -> {
                val data = result.data ?: return DataResult.Error(Exception("Data is null"))
                // A reply without an id is an error, and nothing is saved to pref.
                val id = data.id ?: return DataResult.Error(Exception("Domain id is null"))
                // Missing fields default to empty strings and paysystem defaults to 0, so a Domain
                // is built whenever the id is present.
                val domain = Domain(
                    id.toString(), data.name ?: "", data.lang?.toString() ?: "", data.currency ?: "",
                    data.minsum ?: "", data.paysystem ?: 0, data.url ?: ""
                )
                pref.saveDomainData(domain)
                pref.saveDomainId(domain.id)
                pref.setCountryMerchant(data.merchantID ?: "")
                DataResult.Success(domain)
            }
            is NetworkResult.Error -> DataResult.Error(result.error)
        }
    }

    suspend fun getLanguages(): List<Language> {
        val result = remoteData.getLanguages(form("get_languages").build())
        // A failed request, null data or any item with a null field all give an empty list.
        return (result as? NetworkResult.Success)?.data?.mapToLanguageModel() ?: listOf()
    }

    /**
     * Stores the first currency's code as the country currency.
     */
    suspend fun getCurrency(languageId: String): DataResult<List<CurrencyNetworkModel>> {
        val body = form("get_currency").addFormDataPart("language", languageId).build()
        return when (val result = remoteData.getCurrency(body)) {
            is NetworkResult.Success -> {
                val data = result.data ?: return DataResult.Error(Exception("Data is null"))
                // An empty list is still a Success and leaves the saved currency as it was.
                data.firstOrNull()?.let { pref.setCountryCurrency(it.code) }
                DataResult.Success(data)
            }
            is NetworkResult.Error -> DataResult.Error(result.error)
        }
    }

    suspend fun getLocations(): List<CityLocation> {
        val result = remoteData.getLocations(form("get_locations").addFormDataPart("language", pref.languageId).build())
        return (result as? NetworkResult.Success)?.data?.mapToLocationModel() ?: listOf()
    }

    suspend fun loadBanner(): DataResult<Banner> {
        val body = form("get_banner").addFormDataPart("language", pref.languageId).build()
        return when (val result = remoteData.getBanner(body)) {
            is NetworkResult.Success -> {
                val data = result.data ?: return DataResult.Error(Exception("Data is null"))
                // A reply that carries an error text becomes an Error even though the request
                // itself succeeded.
                data.error?.let { return DataResult.Error(Exception(it)) }
                DataResult.Success(Banner(data.title, data.decription, data.image, data.button, data.link))
            }
            is NetworkResult.Error -> DataResult.Error(result.error)
        }
    }

    fun getSelectedLanguage(list: List<Language>): Language? = list.firstOrNull { it.id == pref.languageId }

    /**
     * The saved location is an Int and is compared as a string; for example, 12 matches a city
     * with id "12".
     */
    fun getSelectedCity(list: List<CityLocation>): CityLocation? =
        list.firstOrNull { it.id == pref.locationId.toString() }

    suspend fun setLanguage(language: Language) {
        pref.saveLanguageId(language.id)
    }

    suspend fun setLocation(city: CityLocation) {
        // city.id must be an integer string, because toInt throws NumberFormatException otherwise.
        pref.saveLocationId(city.id.toInt())
    }

    /**  Filters and sorting  */

    /**
     * Only the given values change.
     */
    fun applyFilter(
        category: Int? = null,
        sorting: Sort? = null,
        subgroupId: Int? = null,
        isVegan: Boolean? = null,
        isSpicy: Boolean? = null
    ) {
        // A null argument can't clear a setting through this method; for example,
        // applyFilter(sorting = Sort.NAME_MINUS) changes only the sort.
        category?.let { filterSettings.category = it }
        sorting?.let { filterSettings.sort = it }
        subgroupId?.let { filterSettings.subCategory = it }
        isVegan?.let { filterSettings.isVegan = it }
        isSpicy?.let { filterSettings.isSpicy = it }
    }

    suspend fun cleanFilters() {
        filterSettings.cleanFilters()
    }

    suspend fun loadSubGroups(category: Int): List<NetworkSubCategory>? {
        val body = form("get_subcategories")
            .addFormDataPart("language", pref.languageId)
            .addFormDataPart("category", category.toString())
            .build()
        // Unlike getLanguages and getLocations, a failure here gives null rather than an empty
        // list.
        return (remoteData.getSubCategories(body) as? NetworkResult.Success)?.data
    }

    /**
     * Ids that don't parse as Int are skipped. For example, with 4 saved and ids "2" and "4", the
     * result is 4 paired with the "4" item; the result is null when nothing matches.
     */
    fun getSavedSubCategoryFromList(list: List<NetworkSubCategory>): Pair<Int, NetworkSubCategory>? =
        list.firstOrNull { it.id.toIntOrNull() == filterSettings.subCategory }?.let { it.id.toInt() to it }

    fun loadSortStrategies(): Map<Sort, Int> = linkedMapOf(
        Sort.NAME_PLUS to R.string.sort_name_plus,
        Sort.NAME_MINUS to R.string.sort_name_minus,
        Sort.PRISE_PLUS to R.string.sort_price_plus,
        Sort.PRISE_MINUS to R.string.sort_price_minus,
        Sort.POP_PLUS to R.string.sort_pop_plus,
        Sort.POP_MINUS to R.string.sort_pop_minus
    )

    /**
     * The result is null when the saved Sort has no entry in loadSortStrategies.
     */
    fun getSortingSavedStrategy(): Pair<Sort, Int>? =
        loadSortStrategies()[filterSettings.sort]?.let { filterSettings.sort to it }

    fun getSavedIsVeganState(): Boolean? = filterSettings.isVegan

    fun getSavedIsSpicyState(): Boolean? = filterSettings.isSpicy
}
