/*
 * Koin uses this object to build a PaymentViewModel from the order, goods and authority
 * repositories resolved from the scope.
 */
package com.dortatix.dortatix

import com.dortatix.dortatix.data.repositories.AuthorityRepository
import com.dortatix.dortatix.data.repositories.GoodsRepository
import com.dortatix.dortatix.data.repositories.OrderRepository
import com.dortatix.dortatix.ui.cart.PaymentViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PaymentViewModelCreator : Function2<Scope, DefinitionParameters, 
    PaymentViewModel> {
    override fun invoke(scope : Scope, parameters : DefinitionParameters) : PaymentViewModel {
            // Unlike the other view models here, the order repository comes first, matching this
            // constructor's parameter order.
            return PaymentViewModel(scope.get<OrderRepository>(), scope.get<GoodsRepository>(),
                scope.get<AuthorityRepository>())
    }
}
