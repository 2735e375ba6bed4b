/*
 * Watches the payment outcome of one order by asking OrderRepository for its status in a loop on
 * ioScope, which comes from BaseViewModel. Observers learn the result through two events: the
 * order id on success, or a Throwable on any failure or repository error. Each call to
 * getPaymentStatus starts its own polling coroutine, so calling it twice for the same id polls
 * twice in parallel.
 */
package com.dortatix.dortatix.ui.cart

import com.dortatix.dortatix.data.DataResult
import com.dortatix.dortatix.data.repositories.AuthorityRepository
import com.dortatix.dortatix.data.repositories.GoodsRepository
import com.dortatix.dortatix.data.repositories.OrderRepository
import com.dortatix.dortatix.ui.BaseViewModel
import com.dortatix.dortatix.ui.SingleLiveEvent
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import timber.log.Timber

class PaymentViewModel(
    private val orderRepository: OrderRepository,
    goodsRepository: GoodsRepository,
    authorityRepository: AuthorityRepository
) : BaseViewModel(goodsRepository, authorityRepository) {

    /**
     * Receives the id passed to getPaymentStatus once its status comes back as "success".
     */
    val isOrderSuccess = SingleLiveEvent<Long>()
    /**
     * Receives either an Exception naming the unexpected status or the repository's own exception.
     */
    val isOrderFailed = SingleLiveEvent<Throwable>()

    // Polls the order status until it succeeds or fails
    fun getPaymentStatus(id: Long) {
        ioScope.launch {
            while (isActive) {
                when (val res = orderRepository.getOrderStatus(id)) {
                    is DataResult.Success -> {
                        // A "wait" status re-polls after a one-second pause; any other status than
                        // these two ends the order as failed.
                        when (res.data.status) {
                            "success" -> {
                                isOrderSuccess.postValue(id)
                                // Cancelling the coroutine's own context makes isActive false, so
                                // the while loop stops at its next check instead of polling again.
                                coroutineContext.cancel()
                            }
                            "wait" -> delay(1000)
                            else -> {
                                isOrderFailed.postValue(Exception("Payment status ${res.data.status}"))
                                coroutineContext.cancel()
                            }
                        }
                    }
                    is DataResult.Error -> {
                        // A repository error ends polling at once and is never retried.
                        Timber.e(res.exception)
                        isOrderFailed.postValue(res.exception)
                        coroutineContext.cancel()
                    }
                }
            }
        }
    }
}
