// A plain stand-in for Firebase Auth (com.google.firebase:firebase-auth), which no registry serves.
// Nobody is signed in until the code signs in; its tasks are real play-services Tasks.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseAuth {
    var currentUser: FirebaseUser? = null
        private set

    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> =
        signIn(FirebaseUser(credential.token, null, null))

    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> =
        signIn(FirebaseUser(email, email, null))

    /**
     * Any password signs in, with the e-mail as uid; Firebase Auth rejects a wrong password.
     */
    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> =
        signIn(FirebaseUser(email, email, null))

    fun signOut() {
        currentUser = null
    }

    private fun signIn(user: FirebaseUser): Task<AuthResult> {
        currentUser = user
        return Tasks.forResult(AuthResult(user))
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}

class AuthResult(val user: FirebaseUser?)

class FirebaseUser(val uid: String, val email: String?, val displayName: String?) {
    /**
     * Gives the uid as the token, where Firebase Auth gives a signed JWT.
     */
    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> = Tasks.forResult(GetTokenResult(uid))
}

class GetTokenResult(val token: String?)

open class AuthCredential(val provider: String, val token: String)

object GoogleAuthProvider {
    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?): AuthCredential =
        AuthCredential("google.com", idToken ?: accessToken.orEmpty())
}

object FacebookAuthProvider {
    @JvmStatic
    fun getCredential(accessToken: String): AuthCredential = AuthCredential("facebook.com", accessToken)
}
