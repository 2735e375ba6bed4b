package com.dortatix.dortatix

import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.firebase.auth.FirebaseAuth
import com.dortatix.dortatix.data.SharedPreferenceSettings
import com.dortatix.dortatix.data.db.UserDao
import com.dortatix.dortatix.data.network.RemoteData
import com.dortatix.dortatix.data.repositories.AuthorityRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AuthorityRepositoryCreator :
    Function2<Scope, DefinitionParameters, AuthorityRepository> {
    /**
     * Named arguments make this independent of the constructor's parameter order. All five
     * dependencies must be registered, or resolution throws.
     */
    override fun invoke(p1: Scope, p2: DefinitionParameters): AuthorityRepository =
        AuthorityRepository(
            userDao = p1.get<UserDao>(),
            remoteData = p1.get<RemoteData>(),
            sp = p1.get<SharedPreferenceSettings>(),
            firebaseAuth = p1.get<FirebaseAuth>(),
            googleSignInClient = p1.get<GoogleSignInClient>()

        )
}
