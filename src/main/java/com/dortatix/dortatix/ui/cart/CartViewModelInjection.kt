/*
 * Resolves a CartViewModel through Koin, scoped to the given lifecycle owner, with an optional
 * qualifier and parameters. As a () -> CartViewModel it can be handed to lazy.
 */
package com.dortatix.dortatix.ui.cart

import androidx.lifecycle.LifecycleOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class CartViewModelInjection(
    private val owner: LifecycleOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> CartViewModel {
    override fun invoke(): CartViewModel {
        return owner.getViewModel(qualifier = qualifier, parameters = parameters)
    }
}
