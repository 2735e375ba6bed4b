package com.dortatix.dortatix.ui.details

import com.dortatix.dortatix.data.DataResult
import com.dortatix.dortatix.ui.models.Product
import kotlinx.coroutines.CoroutineScope

class RecommendProductSuccessAction(
    private val list: DataResult<*>,
    private val block: LoadRecommendProductBlock,
    private val scope: CoroutineScope
) : () -> Unit {

    override fun invoke() {
        // Throws unless list is a Success; after this cast list.data is readable on the next line.
        list as DataResult.Success
        block.model.recommendedProduct.postValue(list.data as List<Product>)
    }
}
