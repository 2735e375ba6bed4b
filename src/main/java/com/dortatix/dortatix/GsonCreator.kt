/*
 * Hands Gson creation to the App given at construction, so this is a class that holds that App.
 */
package com.dortatix.dortatix

import com.google.gson.Gson
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

class GsonCreator(private val app : App) : Function2<Scope, DefinitionParameters, Gson> {
    override fun invoke(scope : Scope, parameters : DefinitionParameters) : Gson {
            return app.provideGson()
    }
}
