/*
 * Koin definition that resolves the Retrofit instance from the scope and hands it to
 * App.provideFavoritesService, which returns the FavoritesService used by callers.
 */
package com.dortatix.dortatix

import com.dortatix.dortatix.data.network.FavoritesService

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

import retrofit2.Retrofit

class FavoritesServiceCreator(private val app: App): Function2<Scope, DefinitionParameters, FavoritesService> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): FavoritesService {
        return app.provideFavoritesService(scope.get<Retrofit>())
    }
}
