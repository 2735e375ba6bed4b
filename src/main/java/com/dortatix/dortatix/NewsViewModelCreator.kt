/*
 * Koin factory for NewsViewModel: each call resolves the goods, authority and news repositories by
 * type from the given scope and builds a new view model, ignoring parameters.
 */
package com.dortatix.dortatix

import com.dortatix.dortatix.data.repositories.AuthorityRepository
import com.dortatix.dortatix.data.repositories.GoodsRepository
import com.dortatix.dortatix.data.repositories.NewsRepository
import com.dortatix.dortatix.ui.news.NewsViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object NewsViewModelCreator : Function2<Scope, DefinitionParameters, NewsViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): NewsViewModel {
        // A missing definition for any of the three repositories throws here, before the view
        // model is built.
        return NewsViewModel(scope.get<GoodsRepository>(), scope.get<AuthorityRepository>(),
            scope.get<NewsRepository>())
    }
}
