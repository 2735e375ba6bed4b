/*
 * Builds the GoodsService by passing the scope's Retrofit to App.provideGoodsApi; the definition
 * parameters are never read.
 */
package com.dortatix.dortatix

import com.dortatix.dortatix.data.network.GoodsService

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

import retrofit2.Retrofit

class GoodsServiceCreator(private val app: App): Function2<Scope, DefinitionParameters, GoodsService> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GoodsService {
        return app.provideGoodsApi(scope.get<Retrofit>())
    }
}
