/*
 * Gives Koin a factory that builds a BaseViewModel from the goods and authority repositories, both
 * looked up in the scope it is called with.
 */
package com.dortatix.dortatix

import com.dortatix.dortatix.data.repositories.AuthorityRepository
import com.dortatix.dortatix.data.repositories.GoodsRepository
import com.dortatix.dortatix.ui.BaseViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object BaseViewModelCreator : Function2<Scope, DefinitionParameters, BaseViewModel> {
    override fun invoke(scope : Scope, parameters : DefinitionParameters) : BaseViewModel {
            return BaseViewModel(scope.get<GoodsRepository>(), scope.get<AuthorityRepository>())
    }
}
