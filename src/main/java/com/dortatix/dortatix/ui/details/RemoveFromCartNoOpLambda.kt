package com.dortatix.dortatix.ui.details

/**
 * Stateless singleton callback for cart removal that does nothing when invoked.
 */
internal object RemoveFromCartNoOpLambda : () -> Unit {
    override fun invoke() {
    }
}
