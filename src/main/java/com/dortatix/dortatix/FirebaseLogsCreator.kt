package com.dortatix.dortatix

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * FirebaseLogs is built with the App as its context, so it outlives every screen.
 */
class FirebaseLogsCreator(private val app: App) : Function2<Scope, DefinitionParameters, FirebaseLogs> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): FirebaseLogs {
        return FirebaseLogs(app)
    }
}
