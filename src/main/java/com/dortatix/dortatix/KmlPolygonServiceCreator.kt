/*
 * Builds KmlPolygonService through App.provideMapPolygonService, on a base Retrofit made by
 * App.provideBaseRetrofit from the scope's OkHttpClient and Gson rather than on the scope's
 * Retrofit.
 */
package com.dortatix.dortatix

import com.google.gson.Gson
import com.dortatix.dortatix.data.network.KmlPolygonService

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

import okhttp3.OkHttpClient

class KmlPolygonServiceCreator(private val app: App): Function2<Scope, DefinitionParameters, KmlPolygonService> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): KmlPolygonService {
        return app.provideMapPolygonService(app.provideBaseRetrofit(scope.get<OkHttpClient>(), scope.get<Gson>()))
    }
}
