/*
 * Supplies an OkHttp HttpLoggingInterceptor set to BODY level, which logs request and response
 * lines, headers and bodies.
 */
package com.dortatix.dortatix

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

import okhttp3.logging.HttpLoggingInterceptor

object HttpLoggingInterceptorCreator: Function2<Scope, DefinitionParameters, HttpLoggingInterceptor> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): HttpLoggingInterceptor {
        return HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)
    }
}
