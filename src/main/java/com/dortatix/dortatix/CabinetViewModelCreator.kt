/*
 * Koin calls this object to build a CabinetViewModel, pulling the goods, authority, favorites and
 * order repositories from the calling scope on each call.
 */
package com.dortatix.dortatix

import com.dortatix.dortatix.data.repositories.AuthorityRepository
import com.dortatix.dortatix.data.repositories.FavoritesRepository
import com.dortatix.dortatix.data.repositories.GoodsRepository
import com.dortatix.dortatix.data.repositories.OrderRepository
import com.dortatix.dortatix.ui.cabinet.CabinetViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CabinetViewModelCreator : Function2<Scope, DefinitionParameters, 
    CabinetViewModel> {
    override fun invoke(scope : Scope, parameters : DefinitionParameters) : CabinetViewModel {
            // Arguments go by position, so their order must match the CabinetViewModel
            // constructor; each get fails if the container has no definition for that type.
            return CabinetViewModel(scope.get<GoodsRepository>(), scope.get<AuthorityRepository>(),
                scope.get<FavoritesRepository>(), scope.get<OrderRepository>())
    }
}
