/*
 * Builds OrderService by handing the scope's Retrofit to App.provideOrderService; the definition
 * parameters are ignored.
 */
package com.dortatix.dortatix

import com.dortatix.dortatix.data.network.OrderService

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

import retrofit2.Retrofit

class OrderServiceCreator(private val app: App): Function2<Scope, DefinitionParameters, OrderService> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): OrderService {
        return app.provideOrderService(scope.get<Retrofit>())
    }
}
