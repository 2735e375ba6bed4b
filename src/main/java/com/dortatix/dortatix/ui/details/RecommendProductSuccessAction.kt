package com.dortatix.dortatix.ui.details

import com.dortatix.dortatix.data.DataResult
import com.dortatix.dortatix.ui.models.Product
import kotlinx.coroutines.CoroutineScope

class RecommendProductSuccessAction(
    private val result: DataResult<*>,
    private val block: LoadRecommendProductBlock,
    private val scope: CoroutineScope
) : () -> Unit {

    override fun invoke() {
        // Throws unless result is a Success; after this cast result.data is readable on the next line.
        result as DataResult.Success
        block.model.recommendedProduct.postValue(result.data as List<Product>)
    }
}
