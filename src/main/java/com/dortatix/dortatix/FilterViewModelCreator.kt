/*
 * Builds a FilterViewModel for Koin, which needs only the goods repository from the calling scope.
 */
package com.dortatix.dortatix

import com.dortatix.dortatix.data.repositories.GoodsRepository
import com.dortatix.dortatix.ui.filters.FilterViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object FilterViewModelCreator : Function2<Scope, DefinitionParameters, FilterViewModel> {
    override fun invoke(scope : Scope, parameters : DefinitionParameters) : FilterViewModel {
            // Fails if GoodsRepository has no definition.
            return FilterViewModel(scope.get<GoodsRepository>())
    }
}
