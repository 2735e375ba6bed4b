/*
 * Holds the state of a product details screen: the shown product, two lists of products in its
 * category, and a one-shot login event. Cart and favorite actions launch on ioScope and call a
 * repository. On success they re-read the product from cache, falling back to the network, and the
 * network path also reloads both related lists. Failures are logged and posted to showInfoMessage
 * as a negative message. The product must be set first, because the current-product actions return
 * early when it is null and the list cart actions dereference it with !!.
 */
package com.dortatix.dortatix.ui.details

import androidx.lifecycle.MutableLiveData
import com.dortatix.dortatix.R
import com.dortatix.dortatix.data.DataResult
import com.dortatix.dortatix.data.repositories.AuthorityRepository
import com.dortatix.dortatix.data.repositories.FavoritesRepository
import com.dortatix.dortatix.data.repositories.GoodsRepository
import com.dortatix.dortatix.ui.BaseViewModel
import com.dortatix.dortatix.ui.MessageType
import com.dortatix.dortatix.ui.NO_USER
import com.dortatix.dortatix.ui.SingleLiveEvent
import com.dortatix.dortatix.ui.models.Product
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Compared against Product.favorite. setIfFavorite treats any value other than 0 as favorite,
 * while setIfFavoriteFromList acts only on exactly 0 or 1 and ignores other values.
 */
const val IS_FAVORITE = 1
const val IS_NOT_FAVORITE = 0

class DetailsViewModel(
    repository: GoodsRepository,
    authorityRepository: AuthorityRepository,
    val favoritesRepository: FavoritesRepository
) : BaseViewModel(repository, authorityRepository) {

    /**
     * Products from the shown product's category, with the shown product filtered out by id.
     */
    val sameProduct = MutableLiveData<List<Product>>()
    /**
     * Recommendations for the shown product's category, filtered the same way.
     */
    val recommendedProduct = MutableLiveData<List<Product>>()
    /**
     * Written with value from setProductData and with postValue from IO coroutines.
     */
    val product = MutableLiveData<Product?>()
    /**
     * Only ever posted false in this code, when a favorite add is tried while isUserLogin equals
     * NO_USER.
     */
    val isLoginLD = SingleLiveEvent<Boolean>()

    /**
     * Uses value, so it must run on the main thread; it does not load the related lists.
     */
    fun setProductData(data: Product) {
        product.value = data
    }

    /**
     * Example: called with no argument while product "42" is shown, it reads "42" from cache. A
     * cache Error, or a Success whose data is null, leads to a network fetch. With no argument and
     * no shown id, nothing happens.
     */
    fun updateCurrentProductFromCache(productId: String? = null) {
        ioScope.launch {
            // Falls back to the product currently shown, then to the network if the cache has nothing
            val id = productId ?: product.value?.id ?: return@launch
            (goodsRepository.getProductByIdFromCache(id) as? DataResult.Success)?.data?.let {
                // A cache hit updates only the product; the related lists are not reloaded here.
                product.postValue(it)
            } ?: updateCurrentProductFromNetwork(id)
        }
    }

    fun updateCurrentProductFromNetwork(id: String) {
        ioScope.launch {
            // A null result is only logged; the product and the lists stay unchanged.
            goodsRepository.getProductByIdFromNetwork(id)?.let {
                product.postValue(it)
                // Both lists are keyed by the freshly fetched product's category.
                loadSameProduct(it.category)
                loadRecommendProduct(it.category)
            } ?: Timber.e("Can not update current product from network because it is null")
        }
    }

    fun addToCart() {
        ioScope.launch {
            val current = product.value ?: return@launch
            when (val result = goodsRepository.addProductToCart(current)) {
                is DataResult.Success -> updateCurrentProductFromCache(current.id)
                is DataResult.Error -> {
                    Timber.e(result.exception, "On detail screen when add to cart")
                    showInfoMessage.postValue(R.string.errorMessage to MessageType.NEGATIVE)
                }
            }
        }
    }

    fun removeFromCart() {
        ioScope.launch {
            val current = product.value ?: return@launch
            when (val result = goodsRepository.minusFromCart(current)) {
                is DataResult.Success -> updateCurrentProductFromCache(current.id)
                is DataResult.Error -> {
                    Timber.e(result.exception, "On detail screen when remove from cart")
                    showInfoMessage.postValue(R.string.errorMessage to MessageType.NEGATIVE)
                }
            }
        }
    }

    /**
     * The login check comes first, so a guest never reaches the repository.
     */
    private fun addCurrentProductToFavorites() {
        ioScope.launch {
            if (isUserLogin.value == NO_USER) {
                isLoginLD.postValue(false)
                return@launch
            }
            val current = product.value ?: return@launch
            when (val result = favoritesRepository.addToFavorites(current)) {
                is DataResult.Success -> updateCurrentProductFromCache(current.id)
                is DataResult.Error -> {
                    Timber.e(result.exception, "add current product to favorite")
                    showInfoMessage.postValue(R.string.errorMessage to MessageType.NEGATIVE)
                }
            }
        }
    }

    /**
     * Has no login check, and the removal result is not inspected; the cache is re-read
     * regardless.
     */
    private fun removeCurrentFromFavorites() {
        ioScope.launch {
            val id = product.value?.id ?: return@launch
            favoritesRepository.removeFromFavorites(id)
            updateCurrentProductFromCache(id)
        }
    }

    /**
     * The list item's own favorite flag decides the direction. Each call of reloadList launches a
     * new coroutine that reads the shown category at that moment. Example: an item with favorite 0
     * from RECOMMEND is added, then recommendedProduct reloads. An unknown listType still changes
     * the favorite but reloads nothing.
     */
    fun setIfFavoriteFromList(favoriteProduct: Product, listType: String) {
        // Reloads the list the product was picked from
        val reloadList: () -> Job = {
            ioScope.launch {
                val category = product.value?.category
                if (listType == RECOMMEND) {
                    loadRecommendProduct(category)
                } else if (listType == SAME) {
                    loadSameProduct(category)
                }
            }
        }
        if (favoriteProduct.favorite == IS_NOT_FAVORITE) { // to add to favorites
            addProductToFavorites(favoriteProduct, reloadList)
        } else if(favoriteProduct.favorite == IS_FAVORITE) { // to remove from favorites
            removeProductFromFavorites(favoriteProduct, reloadList)
        }
    }

    /**
     * Requires a non-null id and reloads without checking the removal result.
     */
    private fun removeProductFromFavorites(product: Product, block: () -> Job) {
        ioScope.launch {
            favoritesRepository.removeFromFavorites(product.id!!)
            block()
        }
    }

    /**
     * Typed () -> Any so the Job-returning reloadList can be passed in.
     */
    private fun addProductToFavorites(product: Product, updateView: () -> Any) {
        ioScope.launch {
            if (isUserLogin.value == NO_USER) {
                isLoginLD.postValue(false)
                return@launch
            }
            val result = favoritesRepository.addToFavorites(product)
            if (result is DataResult.Success) {
                updateView.invoke()
            } else if (result is DataResult.Error) {
                Timber.e(result.exception, "add product to favorite from list")
                showInfoMessage.postValue(R.string.errorMessage to MessageType.NEGATIVE)
            }
        }
    }

    fun setIfFavorite() {
        product.value?.let {
            if (it.favorite == IS_NOT_FAVORITE) addCurrentProductToFavorites() else removeCurrentFromFavorites()
        }
    }

    /**
     * A null category does nothing, including no loader change.
     */
    fun loadSameProduct(category: String?) {
        category?.let {
            loaderIsVisible.postValue(true)
            ioScope.launch {
                val data = goodsRepository.getProductsByCategory(it)
                // The shown id is read when the data arrives, so the product shown at that moment
                // is the one excluded.
                sameProduct.postValue(removeCurrentProductFromTheList(product.value?.id, data))
            }
            loaderIsVisible.postValue(false)
        }
    }

    /**
     * Example: ids [a, b, c] with id b give [a, c]. A null id removes only items whose id is also
     * null.
     */
    fun removeCurrentProductFromTheList(id: String?, data: List<Product>): List<Product> =
        data.filter { it.id != id }

    fun loadRecommendProduct(category: String?) {
        category?.let {
            ioScope.launch {
                val data = goodsRepository.getRecommendProducts(it)
                recommendedProduct.postValue(removeCurrentProductFromTheList(product.value?.id, data))
            }
        }
    }

    /**
     * If the tapped item is the shown product, its quantity is set locally and reposted instead of
     * being re-read from cache. Example: an item with quantity 2 gives the shown product 3.
     * Otherwise the source list is reloaded.
     */
    fun addToCartFromOtherList(listProduct: Product, listType: String) {
        ioScope.launch {
            when (val result = goodsRepository.addProductToCart(listProduct)) {
                is DataResult.Success -> {
                    if (listProduct.id == product.value!!.id) {
                        product.value!!.quantity = listProduct.quantity + 1
                        // Posts the same mutated instance so observers are notified of the
                        // in-place change.
                        product.postValue(product.value!!)
                    } else if (listType == RECOMMEND) {
                        loadRecommendProduct(product.value!!.category)
                    } else if (listType == SAME) {
                        loadSameProduct(product.value!!.category)
                    }
                }
                is DataResult.Error -> {
                    Timber.e(result.exception, "On detail screen when add to cart in some list")
                    showInfoMessage.postValue(R.string.errorMessage to MessageType.NEGATIVE)
                }
            }
        }
    }

    fun removeFromCartFromOtherList(listProduct: Product, listType: String) {
        ioScope.launch {
            when (val result = goodsRepository.minusFromCart(listProduct)) {
                is DataResult.Success -> {
                    if (listProduct.id == product.value!!.id) {
                        // Mirrors addToCartFromOtherList. Example: an item with quantity 2 leaves
                        // the shown product at 1.
                        product.value!!.quantity = listProduct.quantity - 1
                        product.postValue(product.value!!)
                    } else if (listType == RECOMMEND) {
                        loadRecommendProduct(product.value!!.category)
                    } else if (listType == SAME) {
                        loadSameProduct(product.value!!.category)
                    }
                }
                is DataResult.Error -> {
                    Timber.e(result.exception, "When remove on detail screen from some list")
                    showInfoMessage.postValue(R.string.errorMessage to MessageType.NEGATIVE)
                }
            }
        }
    }

    companion object {
        /**
         * Tags passed as listType to choose which related list to reload.
         */
        const val RECOMMEND = "RECOMMENDED_PRODUCT"
        const val SAME = "SAME_PRODUCT"
    }
}
