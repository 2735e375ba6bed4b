/*
 * Builds a CartViewModel for Koin from three repositories plus the GPayUtils and FirebaseLogs
 * helpers, all resolved from the given scope.
 */
package com.dortatix.dortatix

import com.dortatix.dortatix.data.repositories.AuthorityRepository
import com.dortatix.dortatix.data.repositories.GoodsRepository
import com.dortatix.dortatix.data.repositories.OrderRepository
import com.dortatix.dortatix.ui.cart.CartViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CartViewModelCreator : Function2<Scope, DefinitionParameters, 
    CartViewModel> {
    override fun invoke(scope : Scope, parameters : DefinitionParameters) : CartViewModel {
            // GPayUtils and FirebaseLogs are looked up in the same container, so they must be
            // registered there along with the repositories.
            return CartViewModel(scope.get<GoodsRepository>(), scope.get<AuthorityRepository>(),
                scope.get<OrderRepository>(), scope.get<GPayUtils>(), scope.get<FirebaseLogs>())
    }
}
