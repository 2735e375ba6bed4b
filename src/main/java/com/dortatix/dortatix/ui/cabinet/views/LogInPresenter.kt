/*
 * Runs login and registration requests through AuthorityRepository on background coroutines and
 * reports each result to an attached view on the main thread. The view lives in a nullable field
 * that bindView sets and unbindView clears, and every callback uses a safe call, so a result that
 * arrives after unbinding is dropped. Email login and email registration each make one repository
 * call. The Facebook and Google paths first sign in to Firebase with a provider credential, then
 * look up the account by id, and register a new account from the Firebase profile when that lookup
 * fails.
 */
package com.dortatix.dortatix.ui.cabinet.views

import com.facebook.AccessToken
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.dortatix.dortatix.data.DataResult
import com.dortatix.dortatix.data.repositories.AuthorityRepository
import com.dortatix.dortatix.data.repositories.SocialMediaType
import com.dortatix.dortatix.data.repositories.SocialMediaUser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class LogInPresenter(
    val authorityRepository: AuthorityRepository,
    private val googleSignInClient: GoogleSignInClient
) {
    /**
     * Set from the caller's thread and read on Dispatchers.Main inside the coroutines; a view must
     * be bound when a request finishes to see its result.
     */
    private var view: LoginAndRegistrationView? = null

    fun bindView(myView: LoginAndRegistrationView) {
        view = myView
    }

    fun unbindView() {
        view = null
    }

    fun login(email: String, pass: String) {
        // Each call creates a fresh scope that nothing keeps, so the work runs to completion after
        // unbindView and only the view callback is skipped.
        CoroutineScope(Dispatchers.IO).launch {
            val result = authorityRepository.loginByEmail(email, pass)
            withContext(Dispatchers.Main) {
                // Only Success and Error reach the view; any other result leaves it unchanged.
                if (result is DataResult.Success) {
                    view?.successfulLogin(result.data)
                } else if (result is DataResult.Error) {
                    view?.loginIsFailed(result.exception)
                }
            }
        }
    }

    fun registration(email: String, pass: String, socialMediaUser: SocialMediaUser? = null) {
        CoroutineScope(Dispatchers.IO).launch {
            // A socialMediaUser sends the request through registrationById, otherwise
            // registrationByEmail; both report through the same callbacks as login.
            val result = if (socialMediaUser != null) authorityRepository.registrationById(
                email, pass, socialMediaUser
            )
            else authorityRepository.registrationByEmail(email, pass)

            withContext(Dispatchers.Main) {
                if (result is DataResult.Success) {
                    view?.successfulLogin(result.data)
                } else if (result is DataResult.Error) {
                    view?.loginIsFailed(result.exception)
                }
            }
        }
    }


    fun handleFacebookAccessToken(token: AccessToken) {
        // The credential is built on the calling thread from the Facebook token string before the
        // coroutine starts.
        val credential = FacebookAuthProvider.getCredential(token.token)
        CoroutineScope(Dispatchers.IO).launch {
            val firebaseUser = authorityRepository.loginFirebaseWithCredentials(credential)
            if (firebaseUser is DataResult.Success) {
                // The lookup uses the Facebook user id from the token, not the Firebase uid.
                val authorisationUser =
                    authorityRepository.loginById(token.userId, SocialMediaType.FB)
                withContext(Dispatchers.Main) {
                    when (authorisationUser) {
                        is DataResult.Success -> view?.successfulLogin(authorisationUser.data)
                        is DataResult.Error -> {
                            // Any lookup error is only logged and then treated as an unlinked
                            // account, which triggers registration.
                            Timber.e(authorisationUser.exception)
                            // No account linked to this profile yet: register it from the social data
                            val email = firebaseUser.data.email
                            // The account is registered without a password and identified by
                            // provider type and id; a null Firebase email is passed on as an empty
                            // string through orEmpty.
                            val pass: String? = null
                            val socialMediaUser = SocialMediaUser(
                                email, pass, firebaseUser.data.displayName, SocialMediaType.FB,
                                token.userId
                            )
                            // Registration moves off the main thread to Dispatchers.Default, then
                            // switches back to Main to report the outcome.
                            withContext(Dispatchers.Default) {
                                val registerUser = authorityRepository.registrationById(
                                    email.orEmpty(),
                                    pass,
                                    socialMediaUser
                                )
                                withContext(Dispatchers.Main) {
                                    when (registerUser) {
                                        is DataResult.Success -> view?.successfulLogin(registerUser.data)
                                        is DataResult.Error -> {
                                            view?.loginIsFailed(authorisationUser.exception)
                                            // After a failed registration both the Facebook and
                                            // Firebase sessions are cleared, so no partial sign-in
                                            // remains.
                                            logoutSosialMedia()
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (firebaseUser is DataResult.Error) {
                withContext(Dispatchers.Main) {
                    view?.loginIsFailed(firebaseUser.exception)
                    // A failed Firebase sign-in also clears any Facebook session before the user
                    // tries again.
                    logoutSosialMedia()
                }
            }
        }
    }

    fun handleGoogleAccessToken(token: String?) {
        // The Google credential is built from the ID token alone; the access-token argument is
        // null.
        val credential = GoogleAuthProvider.getCredential(token, null)
        val auth = Firebase.auth
        CoroutineScope(Dispatchers.IO).launch {
            val firebaseUser = authorityRepository.loginFirebaseWithCredentials(credential)
            if (firebaseUser is DataResult.Success) {
                // After a successful Firebase sign-in, currentUser is expected to be set, and the
                // !! throws inside the coroutine if it is not. Unlike the Facebook path, the
                // lookup here uses the Firebase uid.
                val userId = auth.currentUser!!.uid
                val authorisationUser = authorityRepository.loginById(userId, SocialMediaType.GOOGLE)
                withContext(Dispatchers.Main) {
                    when (authorisationUser) {
                        is DataResult.Success -> view?.successfulLogin(authorisationUser.data)
                        is DataResult.Error -> {
                            Timber.e(authorisationUser.exception)
                            // No account linked to this profile yet: register it from the social data
                            val email = firebaseUser.data.email
                            val pass: String? = null
                            // currentUser is read again on the main thread to supply the same uid
                            // to the registration data.
                            val firebaseAccount = auth.currentUser!!
                            val socialMediaUser = SocialMediaUser(
                                email, pass, firebaseUser.data.displayName, SocialMediaType.GOOGLE,
                                firebaseAccount.uid
                            )
                            withContext(Dispatchers.Default) {
                                val registerUser = authorityRepository.registrationById(
                                    email.orEmpty(), pass,
                                    socialMediaUser
                                )
                                withContext(Dispatchers.Main) {
                                    when (registerUser) {
                                        is DataResult.Success -> view?.successfulLogin(registerUser.data)
                                        is DataResult.Error -> {
                                            view?.loginIsFailed(authorisationUser.exception)
                                            logoutSosialMedia()
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (firebaseUser is DataResult.Error) {
                withContext(Dispatchers.Main) {
                    view?.loginIsFailed(firebaseUser.exception)
                    logoutSosialMedia()
                }
            }
        }
    }

    private fun logoutSosialMedia() {
        // The Facebook logout runs on the Google path too; Firebase signOut clears the user that
        // loginFirebaseWithCredentials signed in.
        LoginManager.getInstance().logOut()
        Firebase.auth.signOut()
    }
}
