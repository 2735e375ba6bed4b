/*
 * Koin definition that ignores scope and parameters and returns App.provideFireBaseAuth(), the
 * Firebase.auth instance.
 */
package com.dortatix.dortatix

import com.google.firebase.auth.FirebaseAuth
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

class FirebaseAuthCreator(private val app: App) : Function2<Scope, DefinitionParameters, FirebaseAuth> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): FirebaseAuth =
        app.provideFireBaseAuth()
}
