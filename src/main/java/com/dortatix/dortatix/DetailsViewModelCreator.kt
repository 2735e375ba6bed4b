/*
 * Koin invokes this object to make a DetailsViewModel, fetching the goods, authority and favorites
 * repositories from the current scope.
 */
package com.dortatix.dortatix

import com.dortatix.dortatix.data.repositories.AuthorityRepository
import com.dortatix.dortatix.data.repositories.FavoritesRepository
import com.dortatix.dortatix.data.repositories.GoodsRepository
import com.dortatix.dortatix.ui.details.DetailsViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object DetailsViewModelCreator : Function2<Scope, DefinitionParameters, DetailsViewModel> {
    override fun invoke(scope : Scope, parameters : DefinitionParameters) : DetailsViewModel {
            // Keep this argument order in step with the DetailsViewModel constructor, since all
            // three values are passed by position.
            return DetailsViewModel(scope.get<GoodsRepository>(), scope.get<AuthorityRepository>(),
                scope.get<FavoritesRepository>())
    }
}
