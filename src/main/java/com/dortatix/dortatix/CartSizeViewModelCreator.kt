/*
 * Builds a CartSizeViewModel from the scope's GoodsRepository; definition parameters are ignored.
 */
package com.dortatix.dortatix

import com.dortatix.dortatix.data.repositories.GoodsRepository
import com.dortatix.dortatix.ui.CartSizeViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CartSizeViewModelCreator : Function2<Scope, DefinitionParameters, CartSizeViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CartSizeViewModel {
        // A GoodsRepository missing from the scope makes this lookup throw.
        return CartSizeViewModel(scope.get<GoodsRepository>())
    }
}
