/*
 * Authenticates users against a remote form-based API, Firebase and social sign-in, and keeps the
 * signed-in user's profile in a local table and their password in preferences. Every remote call
 * sends a multipart form whose "op" field selects the server action, and the NetworkResult is
 * mapped to a DataResult. Login and registration methods only take the id from the server's reply
 * and then call getUserInfo, which fetches the full profile, stores it through userDao and returns
 * it tagged with the auth method. Address, profile and password updates read the client id from
 * that cached row, so they depend on an earlier successful getUserInfo. logOut signs out of every
 * provider and clears the cached user, favorites and cart.
 */
package com.dortatix.dortatix.data.repositories

import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.dortatix.dortatix.data.DataResult
import com.dortatix.dortatix.data.SharedPreferenceSettings
import com.dortatix.dortatix.data.db.UserDao
import com.dortatix.dortatix.data.model.Address
import com.dortatix.dortatix.data.model.EditUser
import com.dortatix.dortatix.data.model.User
import com.dortatix.dortatix.data.network.ClientIsNotAuthoriseException
import com.dortatix.dortatix.data.network.NetworkResult
import com.dortatix.dortatix.data.network.RemoteData
import kotlinx.coroutines.tasks.await
import okhttp3.MultipartBody
import org.koin.core.KoinComponent
import org.koin.core.inject
import timber.log.Timber

class AuthorityRepository(
    private val userDao: UserDao,
    private val remoteData: RemoteData,
    private val sp: SharedPreferenceSettings,
    private val firebaseAuth: FirebaseAuth,
    private val googleSignInClient: GoogleSignInClient
) : KoinComponent {

    /**
     * Both repositories are resolved lazily from Koin on first access; in this class only logOut
     * uses them.
     */
    private val favoritesRepository: FavoritesRepository by inject()
    private val goodsRepository: GoodsRepository by inject()

    /**
     * Reads only the local table with no network call; an empty table is reported as a
     * ClientIsNotAuthoriseException, so callers can treat it as "not signed in".
     */
    suspend fun getUserLocalData(): DataResult<User> {
        val dbUserData = userDao.getUser()
        return if (dbUserData == null) {
            DataResult.Error(ClientIsNotAuthoriseException("Data Base is empty"))
        } else {
            DataResult.Success(dbUserData.mapToUser())
        }
    }

    /**
     * The "user_auth" reply only needs to carry an id; the User returned on success comes from the
     * follow-up getUserInfo call, so a failed profile fetch fails the whole login.
     */
    suspend fun loginByEmail(email: String, pass: String): DataResult<User> {
        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("op", "user_auth")
            .addFormDataPart("email", email)
            .addFormDataPart(
                "password", pass
            ).build()
        return when (val result = remoteData.loginByEmail(body)) {
            is NetworkResult.Success -> {
                if (result.data?.id == null) {
                    DataResult.Error(Exception("User data is null"))
                } else {
                    // The password is stored once the server accepts it, even if the profile fetch
                    // that follows fails; updateUserPass later checks the old password against
                    // this stored copy.
                    sp.savePass(pass)
                    getUserInfo(result.data.id!!, AuthMethod.EMAIL.method)
                }
            }
            is NetworkResult.Error -> {
                DataResult.Error(result.error)
            }
        }
    }

    /**
     * authMethod is saved in the cached row and set on the returned User, so the session remembers
     * which provider signed the user in.
     */
    suspend fun getUserInfo(id: String, authMethod: Int): DataResult<User> {
        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("op", "get_user")
            .addFormDataPart("client", id)
            .build()
        val result = when (val userResult = remoteData.getUserInfo(body)) {
            is NetworkResult.Success -> {
                // If the reply has no data, nothing is written to the table and an error is
                // returned.
                userResult.data?.let {
                    userDao.addUser(userResult.data.mapToDBUser(authMethod))
                    DataResult.Success(userResult.data.mapToUIUser(authMethod))
                } ?: DataResult.Error(Exception("User data is null"))
            }
            is NetworkResult.Error -> {
                DataResult.Error(userResult.error)
            }
        }
        return result
    }

    /**
     * The steps share one try block, so an exception stops the steps after it and is only logged.
     * For example, if cleanFavoritesCache throws, the user table and cart are left as they are.
     * Provider sign-outs run before local data is cleared.
     */
    suspend fun logOut() {
        try {
            LoginManager.getInstance().logOut()
            Firebase.auth.signOut()
            googleSignInClient.signOut()
            favoritesRepository.cleanFavoritesCache()
            userDao.dropUserTable()
            goodsRepository.cleanCart()
        } catch (e: Exception) {
            Timber.e(e, "logOut")
        }

    }


    /**
     * Same flow as loginByEmail but with the "user_reg" op: the new account's id is used to load
     * and cache its profile with the EMAIL auth method.
     */
    suspend fun registrationByEmail(email: String, pass: String): DataResult<User> {
        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("op", "user_reg")
            .addFormDataPart("email", email)
            .addFormDataPart(
                "password", pass
            ).build()
        return when (val result = remoteData.registrationByEmail(body)) {
            is NetworkResult.Success -> {
                if (result.data?.id == null) {
                    DataResult.Error(Exception("User data is null"))
                } else {
                    sp.savePass(pass)
                    getUserInfo(result.data.id!!, AuthMethod.EMAIL.method)
                }
            }
            is NetworkResult.Error -> {
                DataResult.Error(result.error)
            }
        }
    }

    /**
     * The reply body is ignored; any NetworkResult.Success becomes true. The local user row is not
     * changed here.
     */
    suspend fun setUserAddr(address: Address): DataResult<Boolean> {
        val user = userDao.getUser()
        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("op", "set_user_addr")
            .addFormDataPart("client", user!!.id)
            .addFormDataPart("addr", createArrayRequest(address))
            .build()
        return when (val result = remoteData.setUserAddr(body)) {
            is NetworkResult.Success -> {
                DataResult.Success(true)
            }
            is NetworkResult.Error -> {
                DataResult.Error(result.error)
            }
        }
    }

    /**
     * Uses the same "set_user_addr" op as setUserAddr, but sends "[]" as the address value instead
     * of a joined address string.
     */
    suspend fun deleteUserAddr(): DataResult<Boolean> {
        val user = userDao.getUser()
        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("op", "set_user_addr")
            .addFormDataPart("client", requireNotNull(user!!.id))
            .addFormDataPart("addr", "[]")
            .build()
        return when (val result = remoteData.setUserAddr(body)) {
            is NetworkResult.Success -> {
                DataResult.Success(true)
            }
            is NetworkResult.Error -> {
                DataResult.Error(result.error)
            }
        }
    }

    // Address fields joined with '|' in a fixed order; missing fields are sent empty
    private fun createArrayRequest(address: Address): String {
        // Example: street "Main", house "5" and the other four fields null gives "Main|5||||",
        // always six slots with five separators.
        return StringBuilder()
            .append(
                address.street ?: ""
            ).append(
                '|'
            ).append(
                address.house ?: ""
            ).append(
                '|'
            ).append(
                address.entrance ?: ""
            ).append(
                '|'
            ).append(
                address.building
                    ?: ""
            ).append(
                '|'
            ).append(
                address.apartment ?: ""
            ).append(
                '|'
            ).append(
                address.floor ?: ""
            ).toString()
    }

    /**
     * requireNotNull throws IllegalArgumentException before any request if login, phone or gender
     * is null; that exception propagates instead of becoming a DataResult. The cached user row
     * keeps its old values until getUserInfo runs again.
     */
    suspend fun updateUserData(editUser: EditUser): DataResult<Boolean> {
        val user = userDao.getUser()
        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("op", "user_update")
            .addFormDataPart("client", requireNotNull(user!!.id))
            .addFormDataPart("login", requireNotNull(editUser.login))
            .addFormDataPart("phone", requireNotNull(editUser.phone))
            .addFormDataPart("gender", requireNotNull(editUser.gender))
            .build()
        return when (val result = remoteData.updateUserData(body)) {
            is NetworkResult.Success -> {
                DataResult.Success(true)
            }
            is NetworkResult.Error -> {
                DataResult.Error(result.error)
            }
        }
    }

    /**
     * The old password is checked against the copy in preferences, not the server. For example,
     * stored "abc" and oldPass "abd" returns an error with no request sent.
     */
    suspend fun updateUserPass(oldPass: String, newPass: String): DataResult<Boolean> {
        val user = userDao.getUser()
        val pass = sp.pass
        if (oldPass != pass) {
            return DataResult.Error(Exception("Password is not the same"))
        } else {
            val body =
                MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("op", "set_user_password")
                    .addFormDataPart("client", requireNotNull(user!!.id))
                    .addFormDataPart("password", oldPass)
                    .addFormDataPart("newpassword", newPass)
                    .build()
            return when (val result = remoteData.updatePassword(body)) {
                is NetworkResult.Success -> {
                    // The stored copy is replaced only after the server accepts the change, so it
                    // matches the server's password.
                    sp.savePass(newPass)
                    DataResult.Success(true)
                }
                is NetworkResult.Error -> {
                    DataResult.Error(result.error)
                }
            }
        }
    }

    /**
     * Signs in with a social network's user id via "user_authNet"; the auth method stored with the
     * profile comes from the network type through getAuthMethod.
     */
    suspend fun loginById(id: String, net: SocialMediaType): DataResult<User> {
        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("op", "user_authNet")
            .addFormDataPart("id", id)
            .addFormDataPart("net", net.type)
            .build()
        return when (val result = remoteData.authId(body)) {
            is NetworkResult.Success -> {
                if (result.data?.id == null) {
                    DataResult.Error(Exception("User data is null"))
                } else {
                    getUserInfo(result.data.id!!, getAuthMethod(net).method)
                }
            }
            is NetworkResult.Error -> {
                DataResult.Error(result.error)
            }

        }
    }

    /**
     * await suspends until the Firebase task completes; a failed task throws, and the exception is
     * returned as DataResult.Error. A completed task with no user is also returned as an error.
     */
    suspend fun loginFirebaseWithCredentials(credential: AuthCredential): DataResult<FirebaseUser> {
        return try {
            val user = firebaseAuth.signInWithCredential(credential).await().user
            if (user != null) {
                DataResult.Success(user)
            } else {
                DataResult.Error(Throwable("Firebase user is null"))
            }
        } catch (e: Exception) {
            DataResult.Error(e)
        }
    }

    /**
     * Same Task-to-DataResult wrapping as loginFirebaseWithCredentials, here for creating an
     * email/password account.
     */
    suspend fun registerFirebaseEmailAndPass(email: String, pass: String): DataResult<FirebaseUser> {
        return try {
            val user = firebaseAuth.createUserWithEmailAndPassword(email, pass).await().user
            if (user != null) {
                DataResult.Success(user)
            } else {
                DataResult.Error(Throwable("Firebase user is null"))
            }
        } catch (e: Exception) {
            DataResult.Error(e)
        }
    }

    /**
     * Same wrapping, here for signing in an existing email/password account.
     */
    suspend fun loginFirebaseEmailAndPass(email: String, pass: String): DataResult<FirebaseUser> {
        return try {
            val user = firebaseAuth.signInWithEmailAndPassword(email, pass).await().user
            if (user != null) {
                DataResult.Success(user)
            } else {
                DataResult.Error(Throwable("Firebase user is null"))
            }
        } catch (e: Exception) {
            DataResult.Error(e)
        }
    }

    /**
     * Reuses the "user_reg" op. The social id is sent in a form field named after the network
     * type, a null password is sent as an empty string, and "login" is added only when the social
     * profile has one.
     */
    suspend fun registrationById(
        email: String,
        pass: String?,
        socialMediaUser: SocialMediaUser
    ): DataResult<User> {
        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("op", "user_reg")
            .addFormDataPart("email", email)
            .addFormDataPart(
                "password", pass ?: ""
            ).addFormDataPart(
                socialMediaUser.socialMediaType.type, socialMediaUser.id
            )

        socialMediaUser.login?.let {
            body.addFormDataPart(
                "login",
                it
            )
        }

        val requestBody = body.build()

        return when (val result = remoteData.registrationByEmail(requestBody)) {
            is NetworkResult.Success -> {
                if (result.data?.id == null) {
                    DataResult.Error(Exception("User data is null"))
                } else {
                    // Stores an empty password, so afterwards updateUserPass accepts only "" as
                    // the old password.
                    sp.savePass("")
                    getUserInfo(
                        result.data.id!!,
                        getAuthMethod(
                            socialMediaUser.socialMediaType
                        ).method
                    )
                }
            }
            is NetworkResult.Error -> {
                DataResult.Error(result.error)
            }
        }
    }


    /**
     * The when has no else branch, so adding a SocialMediaType constant will not compile until it
     * is mapped here.
     */
    private fun getAuthMethod(net: SocialMediaType): AuthMethod {
        return when (net) {
            SocialMediaType.FB -> AuthMethod.FB
            SocialMediaType.GOOGLE -> AuthMethod.GOOGLE
        }
    }

    /**
     * With no signed-in Firebase user the safe calls skip the refresh and the method returns true.
     * getIdToken(true) forces a server refresh rather than using a cached token.
     */
    suspend fun isFirebaseTokenNotExpired(): Boolean {
        var isSuccess = true
        try {
            // Waits for the refresh: a failed one throws from await and counts as expired.
            firebaseAuth.currentUser?.getIdToken(true)?.await()
        } catch (e: Exception) {
            Timber.e(e, "get firebase currentUser token")
            isSuccess = false
        }
        return isSuccess
    }

    /**
     * Needs no signed-in user; the domain id from preferences is sent with the email.
     */
    suspend fun recoveryPass(email: String): DataResult<Boolean> {
        val domain = sp.domainId
        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("op", "recovery_password")
            .addFormDataPart("domain", domain)
            .addFormDataPart("email", email)
            .build()
        return when (val result = remoteData.recoveryPass(body)) {
            is NetworkResult.Success -> {
                DataResult.Success(true)
            }
            is NetworkResult.Error -> {
                DataResult.Error(result.error)
            }
        }
    }
}
