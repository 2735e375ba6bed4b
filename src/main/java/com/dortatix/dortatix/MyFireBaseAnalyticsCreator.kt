/*
 * Koin factory that ignores the scope and parameters and builds a new MyFireBaseAnalytics from the
 * App instance given at construction.
 */
package com.dortatix.dortatix

import com.dortatix.dortatix.firebase.MyFireBaseAnalytics

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

class MyFireBaseAnalyticsCreator(private val app: App) : Function2<Scope, DefinitionParameters, MyFireBaseAnalytics> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MyFireBaseAnalytics {
        return MyFireBaseAnalytics(app)
    }
}
