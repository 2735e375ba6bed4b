/*
 * Koin definition function for AuthorityRepository: on each invoke it pulls the user DAO, remote
 * data, preference settings, Firebase auth and Google sign-in client from the given scope and
 * passes them to the constructor, ignoring the definition parameters.
 */
package com.dortatix.dortatix

import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.firebase.auth.FirebaseAuth
import com.dortatix.dortatix.data.SharedPreferenceSettings
import com.dortatix.dortatix.data.db.UserDao
import com.dortatix.dortatix.data.network.RemoteData
import com.dortatix.dortatix.data.repositories.AuthorityRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Stateless object, so one instance can back the definition and be called any number of times.
 */
object AuthorityRepositoryCreator :
    Function2<Scope, DefinitionParameters, AuthorityRepository> {
    /**
     * Named arguments make this independent of the constructor's parameter order. All five
     * dependencies must be registered, or resolution throws.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AuthorityRepository =
        AuthorityRepository(
            userDao = scope.get<UserDao>(),
            remoteData = scope.get<RemoteData>(),
            sp = scope.get<SharedPreferenceSettings>(),
            firebaseAuth = scope.get<FirebaseAuth>(),
            googleSignInClient = scope.get<GoogleSignInClient>()

        )
}
