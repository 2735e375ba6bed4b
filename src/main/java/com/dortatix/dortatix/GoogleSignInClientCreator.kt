/*
 * Koin definition for the Google sign-in client; it passes the App as the Context, so the client
 * is tied to the application.
 */
package com.dortatix.dortatix

import com.google.android.gms.auth.api.signin.GoogleSignInClient
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

class GoogleSignInClientCreator(private val app: App) : Function2<Scope, DefinitionParameters, GoogleSignInClient> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GoogleSignInClient =
        app.getGoogleSignInClient(app)
}
