/*
 * Lets any class that implements it run Google sign-in that asks for an ID token and the email.
 * signInWithGoogle starts the sign-in screen from a Fragment with request code GOOGLE_SIGN_IN. The
 * caller then passes the returned Intent to handleSignInResult, which reports either the token or
 * the failure.
 */
package com.dortatix.dortatix.ui.cabinet

import android.app.Activity
import android.content.Intent

import androidx.fragment.app.Fragment

import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.dortatix.dortatix.R

import timber.log.Timber

interface GoogleSignIn {
    fun getGoogleSignInClient(activity: Activity): GoogleSignInClient {
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity.resources.getString(R.string.default_web_client_id))
                .requestEmail()
                .build()
        return com.google.android.gms.auth.api.signin.GoogleSignIn.getClient(activity, gso)
    }

    fun handleSignInResult(data: Intent?, success: (String?) -> Unit, error: (Exception, String) -> Unit) {
        val task = com.google.android.gms.auth.api.signin.GoogleSignIn.getSignedInAccountFromIntent(data)
        try {
            // getResult throws the task's ApiException on failure, and success gets null when the
            // account or its token is missing.
            val account = task.getResult(ApiException::class.java)
            success(account?.idToken)
        } catch (e: ApiException) {
            val exceptionText = "signInResult:failed code=" + e.statusCode
            Timber.e(exceptionText)
            error(e, exceptionText)
        }
    }

    fun Fragment.signInWithGoogle(activity: Activity) {
        val signInIntent = getGoogleSignInClient(activity).signInIntent
        // This uses the Fragment's startActivityForResult, so the result comes back to that
        // fragment's onActivityResult.
        startActivityForResult(signInIntent, GOOGLE_SIGN_IN)
    }
}
