/*
 * Backs a category screen: it resolves a category's title, fills allProductsLD with either the
 * full or the recommended product list for a category, and changes cart and favorite state. Each
 * operation launches on ioScope and publishes through LiveData with postValue. After a successful
 * cart or favorite change, the list is reloaded from categoryIdLD's value, and
 * recommendProductMode picks the recommended or the full loader, so getCategoryTitle must have
 * stored the id first. Network loads post a retry lambda on IOException, while cart and favorite
 * failures mostly show a generic negative message.
 */
package com.dortatix.dortatix.ui.category

import androidx.lifecycle.MutableLiveData
import com.dortatix.dortatix.FirebaseLogs
import com.dortatix.dortatix.R
import com.dortatix.dortatix.data.DataResult
import com.dortatix.dortatix.data.repositories.AuthorityRepository
import com.dortatix.dortatix.data.repositories.FavoritesRepository
import com.dortatix.dortatix.data.repositories.GoodsRepository
import com.dortatix.dortatix.ui.BaseViewModel
import com.dortatix.dortatix.ui.MessageType
import com.dortatix.dortatix.ui.NO_USER
import com.dortatix.dortatix.ui.SingleLiveEvent
import com.dortatix.dortatix.ui.details.IS_FAVORITE
import com.dortatix.dortatix.ui.details.IS_NOT_FAVORITE
import com.dortatix.dortatix.ui.handleRepoResult
import com.dortatix.dortatix.ui.models.Product
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class CategoryViewModel(
    private val repository: GoodsRepository,
    private val authorityRepository: AuthorityRepository,
    private val favoritesRepository: FavoritesRepository,
    private val analytics: FirebaseLogs
) : BaseViewModel(repository, authorityRepository) {

    val isLoginLD = SingleLiveEvent<Boolean>()
    val allProductsLD = MutableLiveData<List<Product>>()
    val categoryNameLD = MutableLiveData<Int>()
    val categoryIdLD = MutableLiveData<Int>()
    val canNotShowTheResultMessage = SingleLiveEvent<Boolean>()
    /**
     * Picks which list is reloaded after a successful cart or favorite change; false reloads
     * through loadAllProducts.
     */
    var recommendProductMode: Boolean = false


    /**  Get category title  */
    fun getCategoryTitle(categoryId: String) {
        // Set synchronously so later reloads can rebuild the id; a non-numeric id stores null, and
        // "${categoryIdLD.value}" then yields the text "null".
        categoryIdLD.value = categoryId.toIntOrNull()
        ioScope.launch {
            val categories = repository.loadCategories()
            // loadCategories runs outside the try, so only failures in the lookup and posting are
            // caught and logged; when no entry matches, no title is posted.
            try {
                val name = categories[categoryId.toIntOrNull()]
                name?.let {
                    categoryNameLD.postValue(it.name)
                }
            } catch (e: Exception) {
                Timber.e(e, "get category title")
            }
        }
    }


    /** Get All Products */
    fun loadAllProducts(categoryId: String) {

        ioScope.launch {
            // The loader shows only while isPageLoad is true, which lets reloads after cart or
            // favorite changes run without it.
            if (isPageLoad) loaderIsVisible.postValue(true)
            //check app data  isLogin
            val localResultUser = authorityRepository.getUserLocalData()
            // With a locally stored user, favorites are fetched before the goods and their result
            // is ignored here; a local IOException posts a retry of the whole load but does not
            // stop the network load below.
            when (localResultUser) {
                is DataResult.Success -> {
                    favoritesRepository.getAllFavorites()
                }
                is DataResult.Error -> {
                    Timber.e(localResultUser.exception, "load all products local data")
                    if (localResultUser.exception is IOException) retry.postValue {
                        loadAllProducts(
                            categoryId
                        )
                    }
                }
            }
            val result = repository.loadAllGoodsFromNetwork(categoryId)
            // A success flagged isRetry still posts its list, but it also fires the event telling
            // the view the result cannot be shown.
            if (result is DataResult.Success && result.isRetry) canNotShowTheResultMessage.postValue(
                true
            )
            handleRepoResult(result, onSuccess = {
                allProductsLD.postValue((result as DataResult.Success<List<Product>>).data)
            }, onError = {
                result as DataResult.Error<*>
                Timber.e(result.exception, "load all goods from network")
                if (result.exception is IOException) retry.postValue {
                    loadAllProducts(
                        categoryId
                    )
                }
            })
            if (isPageLoad) loaderIsVisible.postValue(false)
        }
    }

    /** Methods for goods views in cart */
    fun addToCart(product: Product) {
        ioScope.launch {
            // Cart failures only log and show the generic negative message with no retry; a
            // success reloads the current list so it reflects the new cart state.
            val result = repository.addProductToCart(product)

            handleRepoResult(
                result,
                onSuccess = {
                    if (recommendProductMode) loadRecommendProducts("${categoryIdLD.value}")
                    else loadAllProducts("${categoryIdLD.value}")
                },
                onError = {
                    result as DataResult.Error<*>
                    Timber.e(result.exception, "add to cart")
                    showInfoMessage.postValue(
                        Pair(
                            R.string.errorMessage,
                            MessageType.NEGATIVE
                        )
                    )
                })
        }

    }

    fun removeFromCart(product: Product) {
        ioScope.launch {
            val result = repository.minusFromCart(product)

            handleRepoResult(
                result,
                onSuccess = {
                    if (recommendProductMode) loadRecommendProducts("${categoryIdLD.value}")
                    else loadAllProducts("${categoryIdLD.value}")
                },
                onError = {
                    result as DataResult.Error<*>
                    Timber.e(result.exception, "remove from cart")
                    showInfoMessage.postValue(
                        Pair(
                            R.string.errorMessage,
                            MessageType.NEGATIVE
                        )
                    )
                })
        }
    }

    /**
     * Publishes the repository's local product data without any network call.
     */
    private fun loadLocalProducts() {
        ioScope.launch {
            val localData = repository.getLocalData()
            allProductsLD.postValue(localData)
        }
    }

    /**  Favorites methods  */

    private fun addToFavorites(product: Product) {
        ioScope.launch {
            // The login check is awaited before isUserLogin.value is read, so the comparison with
            // NO_USER sees the refreshed state; with no user, isLoginLD posts false and nothing is
            // added.
            val userCheck = async {

                isUserLogin()
            }
            userCheck.await()
            if (isUserLogin.value == NO_USER) {
                isLoginLD.postValue(false)
                return@launch
            }
            val result = favoritesRepository.addToFavorites(product)
            // The result is handled on the main thread here, but its callbacks still post values
            // and launch new work on ioScope.
            withContext(Dispatchers.Main) {
                handleRepoResult(
                    result,
                    onSuccess = {
                        if (recommendProductMode) loadRecommendProducts("${categoryIdLD.value}")
                        else loadAllProducts("${categoryIdLD.value}")
                    },
                    onError = {
                        result as DataResult.Error<*>
                        Timber.e(result.exception, "add to favorites")
                        if (result.exception is IOException) retry.postValue { addToFavorites(product) }
                        else showInfoMessage.postValue(
                            Pair(
                                R.string.errorMessage,
                                MessageType.NEGATIVE
                            )
                        )
                    })
            }
        }
    }

    private fun removeFromFavorites(product: Product) {
        ioScope.launch {
            // Needs a non-null product id; a success reloads the list chosen by
            // recommendProductMode, and a failure only shows the generic message.
            val result = favoritesRepository.removeFromFavorites(product.id!!)
            when (result) {
                is DataResult.Success -> {
                    if (recommendProductMode) loadRecommendProducts("${categoryIdLD.value}")
                    else loadAllProducts("${categoryIdLD.value}")
                }
                is DataResult.Error -> {
                    Timber.e(result.exception, "remove from favorites")
                    showInfoMessage.postValue(
                        Pair(
                            R.string.errorMessage,
                            MessageType.NEGATIVE
                        )
                    )
                }
            }
        }
    }

    fun setIfFavorite(product: Product) {
        // Toggles by the product's current state; a favorite value equal to neither constant does
        // nothing.
        when (product.favorite) {
            IS_NOT_FAVORITE -> addToFavorites(product)
            IS_FAVORITE -> removeFromFavorites(product)
        }
    }
    /** Get recommended products */
    fun loadRecommendProducts(categoryId: String) {
        ioScope.launch {
            if (isPageLoad) loaderIsVisible.postValue(true)
            // Unlike loadAllProducts, this path skips the favorites prefetch and the isRetry
            // check, and its list overwrites the same allProductsLD.
            val result = repository.loadRecommendedGoodsFromNetwork(categoryId)
            handleRepoResult(result, onSuccess = {
                allProductsLD.postValue((result as DataResult.Success<List<Product>>).data)
            }, onError = {
                result as DataResult.Error<*>
                Timber.e(result.exception, " load recommended products")
                if (result.exception is IOException) retry.postValue {
                    loadRecommendProducts(
                        categoryId
                    )
                }
            })
            if (isPageLoad) loaderIsVisible.postValue(false)
        }
    }
}
