/*
 * Builds IpService on a Retrofit that App.provideBaseRetrofit makes from the scope's OkHttpClient
 * and Gson, instead of on a Retrofit taken from the scope.
 */
package com.dortatix.dortatix

import com.google.gson.Gson
import com.dortatix.dortatix.data.network.IpService

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

import okhttp3.OkHttpClient

class IpServiceCreator(private val app: App): Function2<Scope, DefinitionParameters, IpService> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): IpService {
        return app.provideIpApi(app.provideBaseRetrofit(scope.get<OkHttpClient>(), scope.get<Gson>()))
    }
}
