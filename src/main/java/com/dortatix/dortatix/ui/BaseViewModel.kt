/*
 * Base ViewModel that runs repository work on one IO coroutine scope and exposes the results as
 * LiveData and SingleLiveEvent streams for messages, categories, cart size, loader state and retry
 * actions. Construction starts a cart-size read and a login check. The login check reads the
 * locally stored user, validates it by auth method, and posts either the user id or NO_USER,
 * logging out when validation fails. IOExceptions are turned into retry events, and clearing the
 * ViewModel cancels all launched work.
 */
package com.dortatix.dortatix.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.dortatix.dortatix.data.DataResult
import com.dortatix.dortatix.data.repositories.AuthMethod
import com.dortatix.dortatix.data.repositories.AuthorityRepository
import com.dortatix.dortatix.data.repositories.GoodsRepository
import com.dortatix.dortatix.ui.start.GoodsCategory
import java.io.IOException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Posted to isUserLogin whenever no valid signed-in user is found.
 */
const val NO_USER = ""

open class BaseViewModel(
    val goodsRepository: GoodsRepository,
    val authorizeRepository: AuthorityRepository
) : ViewModel() {

    companion object {
        /**
         * Logs exceptions that escape coroutines launched on ioScope; together with the
         * SupervisorJob, one failing coroutine does not cancel its siblings.
         */
        val handler = CoroutineExceptionHandler { _, e ->
            Timber.e(e, "Handler caught exception")
        }
    }

    var isPageLoad = true


    val showInfoMessage = SingleLiveEvent<Pair<Int, MessageType>>()

    val category = MutableLiveData<List<GoodsCategory>>()
    /**
     * Holds the action to re-run after an IOException; see handleException.
     */
    val retry = SingleLiveEvent<() -> Unit>()
    val loaderIsVisible = MutableLiveData<Boolean>()
    val viewModelJob = SupervisorJob()
    /**
     * ioScope must stay declared above inCartSize and the init block below isUserLogin, because
     * they launch on it while the object is still being built.
     */
    val ioScope = CoroutineScope(Dispatchers.IO + viewModelJob + handler)
    /**
     * Filled asynchronously, so observers see no value until the cart-size read posts.
     */
    val inCartSize = MutableLiveData<Int>().also { liveData ->
        ioScope.launch {
            liveData.postValue(goodsRepository.getCartSize())
        }
    }

    val isUserLogin = MutableLiveData<String>()

    // Started once isUserLogin is assigned, so the check's posts reach it
    init {
        checkIfUserLogin()
    }

    fun checkIfUserLogin() {
        ioScope.launch {
            isUserLogin()
        }
    }


    /**
     * Returns the login state and also posts the user id or NO_USER, so callers can either await
     * the Boolean or observe isUserLogin. Email users pass on local data alone. Facebook or Google
     * users also need a current Firebase user and an unexpired token, or they are logged out. Any
     * other method is always logged out.
     */
    suspend fun isUserLogin(): Boolean {
        when (val result = authorizeRepository.getUserLocalData()) {
            is DataResult.Success -> {
                val user = result.data
                when {
                    user.myAuthMethod == AuthMethod.EMAIL.method -> {
                        isUserLogin?.postValue(user.id)
                        return true
                    }
                    user.myAuthMethod == AuthMethod.FB.method || user.myAuthMethod == AuthMethod.GOOGLE.method -> {
                        if (Firebase.auth.currentUser !== null) {
                            val hasntTokenExpired = authorizeRepository.isFirebaseTokenNotExpired()
                            if (hasntTokenExpired) {
                                isUserLogin?.postValue(user.id)
                                return true
                            } else {
                                isUserLogin?.postValue(NO_USER)
                                authorizeRepository.logOut()
                                return false
                            }
                        } else {
                            authorizeRepository.logOut()
                            isUserLogin?.postValue(NO_USER)
                            return false
                        }
                    }
                    else -> {
                        if (Firebase.auth.currentUser !== null) {
                            authorizeRepository.logOut()
                            isUserLogin?.postValue(NO_USER)
                            return false
                        } else {
                            authorizeRepository.logOut()
                            isUserLogin?.postValue(NO_USER)
                            return false
                        }
                    }
                }
            }
            is DataResult.Error -> {
                // A failed local read counts as logged out but does not call logOut.
                Timber.e(result.exception)
                isUserLogin?.postValue(NO_USER)
                return false
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels every coroutine on ioScope, including pending cart and login work.
        viewModelJob.cancel()
    }

    fun cleanCart() {
        ioScope.launch {
            goodsRepository.cleanCart()
        }
    }


    /**
     * Common handle exceptions
     */
    fun handleException(exception: Throwable, retryF: () -> Unit) {
        Timber.e(exception, "handle exception")
        // Only IOException posts a retry action; other exceptions are only logged.
        when (exception) {
            is IOException -> {
                retry.postValue(retryF)
            }
        }
    }

    fun loadCategories(): Boolean {
        ioScope.launch {
            // Values follow the map's iteration order and the first is dropped, so categories A,
            // B, C reach observers as B, C. An empty map makes removeAt throw, and the handler
            // logs it.
            val items = goodsRepository.loadCategories().values.toMutableList()
            items.removeAt(0)
            category?.postValue(items)
        }
        // Returns before loading finishes; results arrive later through category.
        return true
    }
}
