/*
 * Creates a CategoryViewModel when Koin invokes this object, taking the goods, authority and
 * favorites repositories and FirebaseLogs from the scope.
 */
package com.dortatix.dortatix

import com.dortatix.dortatix.data.repositories.AuthorityRepository
import com.dortatix.dortatix.data.repositories.FavoritesRepository
import com.dortatix.dortatix.data.repositories.GoodsRepository
import com.dortatix.dortatix.ui.category.CategoryViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CategoryViewModelCreator : Function2<Scope, DefinitionParameters, CategoryViewModel> {
    override fun invoke(scope : Scope, parameters : DefinitionParameters) : CategoryViewModel {
            // Each scope.get finds one registered definition by its type, and the four results are
            // passed in the constructor's order.
            return CategoryViewModel(scope.get<GoodsRepository>(), scope.get<AuthorityRepository>(),
                scope.get<FavoritesRepository>(), scope.get<FirebaseLogs>())
    }
}
