/*
 * Builds the base Retrofit through the App held from construction.
 */
package com.dortatix.dortatix

import com.google.gson.Gson
import okhttp3.OkHttpClient
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Retrofit

class RetrofitCreator(private val app : App) : Function2<Scope, DefinitionParameters, Retrofit> {
    override fun invoke(scope : Scope, parameters : DefinitionParameters) : Retrofit {
            // The OkHttpClient and Gson are resolved from the scope first, so both need
            // definitions in the container.
            return app.provideBaseRetrofit(scope.get<OkHttpClient>(), scope.get<Gson>())
    }
}
