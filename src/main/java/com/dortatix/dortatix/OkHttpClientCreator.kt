/*
 * Creates the OkHttpClient through App.provideOkHttpClient, passing in the HttpLoggingInterceptor
 * resolved from the Koin scope; the definition parameters are unused.
 */
package com.dortatix.dortatix

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

class OkHttpClientCreator(private val app: App): Function2<Scope, DefinitionParameters, OkHttpClient> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): OkHttpClient {
        return app.provideOkHttpClient(scope.get<HttpLoggingInterceptor>())
    }
}
