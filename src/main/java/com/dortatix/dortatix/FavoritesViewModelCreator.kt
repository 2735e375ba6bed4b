/*
 * Builds a FavoritesViewModel when Koin asks for one, resolving the goods, authority and favorites
 * repositories from the calling scope.
 */
package com.dortatix.dortatix

import com.dortatix.dortatix.data.repositories.AuthorityRepository
import com.dortatix.dortatix.data.repositories.FavoritesRepository
import com.dortatix.dortatix.data.repositories.GoodsRepository
import com.dortatix.dortatix.ui.favorites.FavoritesViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object FavoritesViewModelCreator : Function2<Scope, DefinitionParameters, 
    FavoritesViewModel> {
    override fun invoke(scope : Scope, parameters : DefinitionParameters) : 
        FavoritesViewModel {
            // The order goods, authority, favorites must match the constructor, because the
            // arguments are positional.
            return FavoritesViewModel(scope.get<GoodsRepository>(), scope.get<AuthorityRepository>(),
                scope.get<FavoritesRepository>())
    }
}
