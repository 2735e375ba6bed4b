/*
 * Koin definition that creates the NewsService proxy through App.provideNewsService, using
 * whichever Retrofit the scope resolves.
 */
package com.dortatix.dortatix

import com.dortatix.dortatix.data.network.NewsService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Retrofit

class NewsServiceCreator(private val app: App) : Function2<Scope, DefinitionParameters, NewsService> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): NewsService =
        app.provideNewsService(scope.get<Retrofit>())
}
