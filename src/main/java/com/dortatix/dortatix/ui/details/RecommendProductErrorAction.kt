package com.dortatix.dortatix.ui.details

import com.dortatix.dortatix.data.DataResult
import com.dortatix.dortatix.ui.BaseViewModel
import kotlinx.coroutines.CoroutineScope

class RecommendProductErrorAction(
    private val list: DataResult<*>,
    private val block: LoadRecommendProductBlock,
    private val scope: CoroutineScope
) : () -> Unit {

    override fun invoke() {
        // Throws unless list is an Error. If scope is not a BaseViewModel, the error is neither
        // handled nor retried.
        list as DataResult.Error
        (scope as? BaseViewModel)?.apply {
            // Retry loading the recommendations once the error has been handled
            handleException(list.exception) {
                block.model.loadRecommendProduct(block.category)
            }
        }
    }
}
