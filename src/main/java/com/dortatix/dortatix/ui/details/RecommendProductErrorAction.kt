package com.dortatix.dortatix.ui.details

import com.dortatix.dortatix.data.DataResult
import com.dortatix.dortatix.ui.BaseViewModel
import kotlinx.coroutines.CoroutineScope

class RecommendProductErrorAction(
    private val result: DataResult<*>,
    private val block: LoadRecommendProductBlock,
    private val scope: CoroutineScope
) : () -> Unit {

    override fun invoke() {
        // Throws unless result is an Error. If scope is not a BaseViewModel, the error is neither
        // handled nor retried.
        result as DataResult.Error
        (scope as? BaseViewModel)?.apply {
            // Retry loading the recommendations once the error has been handled
            handleException(result.exception) {
                block.model.loadRecommendProduct(block.category)
            }
        }
    }
}
