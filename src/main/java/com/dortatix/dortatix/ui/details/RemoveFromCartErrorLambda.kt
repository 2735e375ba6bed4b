/*
 * Error callback for cart removal; it keeps the result but does nothing.
 */
package com.dortatix.dortatix.ui.details

import com.dortatix.dortatix.data.DataResult

internal class RemoveFromCartErrorLambda(
    private val result: DataResult<*>
) : () -> Unit {
    override fun invoke() {
    }
}
