/*
 * Backs the cabinet screens. On creation it loads the user profile and the order history into
 * LiveData, it can add the items of a past order back to favorites or the cart, and it sends
 * profile, address, password and recovery requests. Every job runs in ioScope and reports with
 * postValue. The edit and recovery calls report UPDATED or NOT_UPDATED through infoWasUpdated, and
 * the favorites and cart calls report through showInfoMessage. Both loads set loaderIsVisible true
 * before they start and false when they finish, so the first load to finish hides the loader even
 * if the other is still running.
 */
package com.dortatix.dortatix.ui.cabinet

import androidx.lifecycle.MutableLiveData
import com.dortatix.dortatix.R
import com.dortatix.dortatix.data.DataResult
import com.dortatix.dortatix.data.model.Address
import com.dortatix.dortatix.data.model.EditUser
import com.dortatix.dortatix.data.model.User
import com.dortatix.dortatix.data.repositories.AuthorityRepository
import com.dortatix.dortatix.data.repositories.FavoritesRepository
import com.dortatix.dortatix.data.repositories.GoodsRepository
import com.dortatix.dortatix.data.repositories.OrderRepository
import com.dortatix.dortatix.ui.BaseViewModel
import com.dortatix.dortatix.ui.LiveDataEvent
import com.dortatix.dortatix.ui.MessageType
import com.dortatix.dortatix.ui.SingleLiveEvent
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Payload strings posted in infoWasUpdated events to report whether a request succeeded.
 */
const val NOT_UPDATED = "NOT_UPDATED"
const val UPDATED = "UPDATED"

class CabinetViewModel(
    goodsRepository: GoodsRepository,
    private val authorityRepository: AuthorityRepository,
    private val favoritesRepository: FavoritesRepository,
    private val orderRepository: OrderRepository
) : BaseViewModel(goodsRepository, authorityRepository) {

    /**
     * Posts null when either the local-data read or the profile request fails, so observers must
     * handle null as a failed load.
     */
    val userData = MutableLiveData<User?>()

    // Loading starts once the property is assigned, so its posts reach it
    init {
        // Starts with an empty id. The lookup also receives the stored auth method read from local
        // data.
        getUserInfo("")
    }

    val goToEditScreenBoolean = MutableLiveData<LiveDataEvent<String>>()
    val infoWasUpdated = MutableLiveData<LiveDataEvent<String>>()
    val editDataAndSave = SingleLiveEvent<Int>()

    val orders = MutableLiveData<List<OrdersHistory>>()

    /**
     * This init comes after the orders declaration, so the property is already set when the
     * launched coroutine posts to it.
     */
    init {
        getOrdersHistory()
    }

    /**
     * Works in two steps: it reads the stored user data to get myAuthMethod, then requests the
     * profile with the id and that method. A failure at either step is logged and posts null. The
     * loader is hidden after either outcome.
     */
    fun getUserInfo(id: String) {
        loaderIsVisible.postValue(true)
        ioScope.launch {
            when (val localStorage = authorizeRepository.getUserLocalData()) {
                is DataResult.Success -> {
                    val emailOrPhone = localStorage.data.myAuthMethod
                    when (val result = authorityRepository.getUserInfo(id, emailOrPhone)) {
                        is DataResult.Success -> userData.postValue(result.data)
                        is DataResult.Error -> {
                            Timber.e(result.exception)
                            userData.postValue(null)
                        }
                    }
                }
                is DataResult.Error -> {
                    Timber.e(localStorage.exception)
                    userData.postValue(null)
                }
            }
            loaderIsVisible.postValue(false)
        }
    }

    fun logOut() {
        ioScope.launch {
            authorityRepository.logOut()
            // Posts an empty string to isUserLogin once the repository logout has returned.
            isUserLogin.postValue("")
        }
    }

    fun getOrdersHistory() {
        loaderIsVisible.postValue(true)
        ioScope.launch {
            when (val result = orderRepository.getOrders()) {
                is DataResult.Success -> orders.postValue(result.data)
                is DataResult.Error -> {
                    Timber.e(result.exception)
                    // Posts an empty list on error, so an observer waiting on orders still
                    // receives a value.
                    orders.postValue(emptyList())
                }
            }
            loaderIsVisible.postValue(false)
        }
    }

    /**
     * Each item is looked up in the cache first and then on the network. A failed item clears
     * dataIsOk but the loop goes on, so the other items are still added. For example, with three
     * items where one is missing on the network, two are added and the negative message is shown.
     * An empty list shows the positive message.
     */
    fun addListToFavorites(list: List<OrderItem>) {
        ioScope.launch {
            var dataIsOk = true
            list.forEach {
                val productFromCache = goodsRepository.getProductByIdFromCache(it.id)
                if (productFromCache is DataResult.Success) {
                    val result = favoritesRepository.addToFavorites(productFromCache.data)
                    if (result is DataResult.Error) {
                        dataIsOk = false
                    }
                } else if (productFromCache is DataResult.Error) {
                    Timber.e(productFromCache.exception)
                    val productFromNetwork = goodsRepository.getProductByIdFromNetwork(it.id)
                    // A null result from the network counts as a failure for this item, and
                    // nothing is added for it.
                    if (productFromNetwork == null) {
                        dataIsOk = false
                    }
                    productFromNetwork?.let {
                        val result = favoritesRepository.addToFavorites(productFromNetwork)
                        if (result is DataResult.Error) {
                            Timber.e(result.exception)
                            dataIsOk = false
                        }
                    }
                }
            }
            if (dataIsOk) {
                showInfoMessage.postValue(
                    Pair(R.string.items_were_added_to_favorites, MessageType.POSITIVE)
                )
            } else {
                showInfoMessage.postValue(
                    Pair(R.string.items_were_not_added_to_favorites, MessageType.NEGATIVE)
                )
            }
        }
    }

    /**
     * Follows the same cache-then-network path as addListToFavorites, but passes each item's
     * quantity to addProductToCart and reports through the cart messages.
     */
    fun addListToCart(list: List<OrderItem>) {
        ioScope.launch {
            var dataIsOk = true
            list.forEach {
                // A quantity that does not parse falls back to 1. For example, "3" gives 3, while
                // "" or "abc" gives 1.
                val productCount = it.qty.toIntOrNull()?:1
                val productFromCache = goodsRepository.getProductByIdFromCache(it.id)
                if (productFromCache is DataResult.Success) {
                    val result = goodsRepository.addProductToCart(productFromCache.data, productCount)
                    if (result is DataResult.Error) {
                        Timber.e(result.exception)
                        dataIsOk = false
                    }
                } else if (productFromCache is DataResult.Error) {
                    val productFromNetwork = goodsRepository.getProductByIdFromNetwork(it.id)
                    if (productFromNetwork == null) {
                        dataIsOk = false
                    }
                    productFromNetwork?.let {
                        when (val result =
                            goodsRepository.addProductToCart(productFromNetwork, productCount)) {
                            is DataResult.Error -> {
                                Timber.e(result.exception, "addProductToCart")
                                dataIsOk = false
                            }
                            else -> {}
                        }
                    }
                }
            }
            if (dataIsOk) {
                showInfoMessage.postValue(
                    Pair(R.string.items_were_added_to_cart, MessageType.POSITIVE)
                )
            } else {
                showInfoMessage.postValue(
                    Pair(R.string.items_were_not_added_to_cart, MessageType.NEGATIVE)
                )
            }
        }
    }

    /**
     * Wraps the flag in a LiveDataEvent on goToEditScreenBoolean for the observing screen.
     */
    fun gotToEditScreen(flag: String) {
        goToEditScreenBoolean.postValue(LiveDataEvent(flag))
    }

    fun dataUpdate(updateMethod: Int) {
        // Posts through a SingleLiveEvent, unlike the other outputs, which use MutableLiveData.
        editDataAndSave.postValue(updateMethod)
    }

    /**
     * Maps Success to UPDATED and Error to NOT_UPDATED. A result of any other type posts nothing.
     * deleteAddress, updatePassword, updatePersonalInfo and rememberPass follow the same pattern.
     */
    fun updateAddress(address: Address) {
        ioScope.launch {
            val result = authorityRepository.setUserAddr(address)
            if (result is DataResult.Success) {
                infoWasUpdated.postValue(LiveDataEvent(UPDATED))
            } else if (result is DataResult.Error) {
                Timber.e(result.exception, "updateAddress")
                infoWasUpdated.postValue(LiveDataEvent(NOT_UPDATED))
            }
        }
    }

    fun deleteAddress() {
        ioScope.launch {
            val result = authorityRepository.deleteUserAddr()
            if (result is DataResult.Success) {
                infoWasUpdated.postValue(LiveDataEvent(UPDATED))
            } else if (result is DataResult.Error) {
                Timber.e(result.exception, "deleteAddress")
                infoWasUpdated.postValue(LiveDataEvent(NOT_UPDATED))
            }
        }
    }

    fun updatePassword(oldPass: String, newPass: String) {
        ioScope.launch {
            val result = authorityRepository.updateUserPass(oldPass, newPass)
            if (result is DataResult.Success) {
                infoWasUpdated.postValue(LiveDataEvent(UPDATED))

            } else if (result is DataResult.Error) {
                Timber.e(result.exception, "updatePassword")
                infoWasUpdated.postValue(LiveDataEvent(NOT_UPDATED))
            }
        }
    }

    fun updatePersonalInfo(editUser: EditUser) {
        ioScope.launch {
            val result = authorityRepository.updateUserData(editUser)
            if (result is DataResult.Success) {
                infoWasUpdated.postValue(LiveDataEvent(UPDATED))
            } else if (result is DataResult.Error) {
                Timber.e(result.exception, "updatePersonalInfo")
                infoWasUpdated.postValue(LiveDataEvent(NOT_UPDATED))
            }
        }
    }

    /**
     * Shares infoWasUpdated with the edit methods, so the observer only gets UPDATED or
     * NOT_UPDATED with no mark of which request produced it.
     */
    fun rememberPass(email: String) {
        ioScope.launch {
            val result = authorityRepository.recoveryPass(email)
            if (result is DataResult.Success) {
                infoWasUpdated.postValue(LiveDataEvent(UPDATED))
            } else if (result is DataResult.Error) {
                Timber.e(result.exception, "rememberPass")
                infoWasUpdated.postValue(LiveDataEvent(NOT_UPDATED))
            }
        }
    }

}
