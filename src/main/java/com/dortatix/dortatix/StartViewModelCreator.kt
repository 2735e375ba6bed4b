/*
 * Koin calls this object to build a StartViewModel from the goods and authority repositories and
 * the shared-preference settings in the scope.
 */
package com.dortatix.dortatix

import com.dortatix.dortatix.data.SharedPreferenceSettings
import com.dortatix.dortatix.data.repositories.AuthorityRepository
import com.dortatix.dortatix.data.repositories.GoodsRepository
import com.dortatix.dortatix.ui.start.StartViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object StartViewModelCreator : Function2<Scope, DefinitionParameters, StartViewModel> {
    override fun invoke(scope : Scope, parameters : DefinitionParameters) : StartViewModel {
            // The settings object comes last here, after the two repositories, to match the
            // StartViewModel constructor.
            return StartViewModel(scope.get<GoodsRepository>(), scope.get<AuthorityRepository>(),
                scope.get<SharedPreferenceSettings>())
    }
}
