/*
 * Keeps the cart's item count as LiveData for views to observe; each updateCartSize call reads the
 * count from GoodsRepository on an IO coroutine and posts it.
 */
package com.dortatix.dortatix.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dortatix.dortatix.data.repositories.GoodsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class CartSizeViewModel(val goodsRepository: GoodsRepository) : ViewModel() {

    /**
     * A SupervisorJob keeps one failed fetch from cancelling the scope, so later updates still
     * launch.
     */
    private val viewModelJob = SupervisorJob()
    private val ioScope =
        CoroutineScope(Dispatchers.IO + viewModelJob + BaseViewModel.handler)

    val cartSize: MutableLiveData<Int> = MutableLiveData<Int>()

    /**
     * The first count is requested once cartSize is assigned, so it is posted to it.
     */
    init {
        updateCartSize()
    }

    fun updateCartSize(){
        ioScope.launch {
            // postValue is used because this runs off the main thread.
            cartSize?.postValue(goodsRepository.getCartSize())
        }
    }


}
