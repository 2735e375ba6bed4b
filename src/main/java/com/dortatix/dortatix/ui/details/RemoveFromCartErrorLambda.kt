package com.dortatix.dortatix.ui.details

import com.dortatix.dortatix.data.DataResult

internal class RemoveFromCartErrorLambda(
    private val result: DataResult<*>
) : () -> Unit {
    override fun invoke() {
        // Safe cast: a non-Error result gives null rather than an exception.
        val error = result as? DataResult.Error<*>
    }
}
