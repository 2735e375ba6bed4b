/*
 * Composite view that hosts a login form and a registration form, showing one at a time, plus
 * Google and Facebook sign-in buttons. The view is its own switch listener: it hands itself to
 * both forms, which call onChangeToLogin or onChangeToRegistration to toggle visibility. Social
 * sign-in results go to the login form, Facebook results through the registered callback and
 * Google results through updateUI. Callers set the fragment, listeners and button callbacks after
 * construction, before the user taps anything.
 */
package com.dortatix.dortatix.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.google.android.material.button.MaterialButton
import com.dortatix.dortatix.R
import com.dortatix.dortatix.ui.cabinet.OnLoginSuccessfulListener
import com.dortatix.dortatix.ui.cabinet.views.LoginView
import com.dortatix.dortatix.ui.cabinet.views.RegistrationView
import timber.log.Timber

class LoginAndRegisterView : LinearLayout, OnGoToRegistrationListener, OnGoToLoginListener {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Inflates the layout into this view, then starts in login mode with the registration form
     * gone and the social buttons visible.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.view_login_and_registration,  this, true)
        findViewById<LoginView>(R.id.login_view).visibility = View.VISIBLE
        findViewById<RegistrationView>(R.id.register_view).visibility = View.GONE
        findViewById<LinearLayout>(R.id.social_media_buttons_layout).visibility = View.VISIBLE
        findViewById<TextView>(R.id.social_media_label).visibility = View.VISIBLE
    }

    /**
     * The Facebook LoginButton uses this fragment to start its login flow, so the login result is
     * delivered to that fragment.
     */
    fun setFragment(fragment: Fragment){
        findViewById<LoginButton>(R.id.fb_button).setFragment(fragment)
    }

    override fun onChangeToLogin() {
        findViewById<LoginView>(R.id.login_view).visibility = View.VISIBLE
        findViewById<RegistrationView>(R.id.register_view).visibility = View.GONE
    }

    override fun onChangeToRegistration() {
        findViewById<LoginView>(R.id.login_view).visibility = View.GONE
        findViewById<RegistrationView>(R.id.register_view).visibility = View.VISIBLE
    }

    fun setUpOnLoginSuccessfulListenerAndRecoverPassListener(logInFragmentListener: OnLoginSuccessfulListener?,
                                                             recoveryPassListener: (() -> Unit)?){
        val login = findViewById<LoginView>(R.id.login_view)
        // Passes this view as the switch listener so each form can toggle to the other.
        login.setUpOnRegistrationListeners(logInFragmentListener, this, recoveryPassListener)
        val register = findViewById<RegistrationView>(R.id.register_view)
        register.setUpOnLoginSuccessfulListener(logInFragmentListener, this)
    }

    fun cleanFields(){
        findViewById<LoginView>(R.id.login_view).cleanFields()
        findViewById<RegistrationView>(R.id.register_view).cleanFields()
    }

    fun setupFacebookLoginBtn(fbCallbackManager: CallbackManager){
        // The material button forwards clicks to the Facebook LoginButton, which asks only for the
        // email permission.
        findViewById<MaterialButton>(R.id.facebook_login).setOnClickListener {
            findViewById<LoginButton>(R.id.fb_button).performClick()
        }
        findViewById<LoginButton>(R.id.fb_button).setReadPermissions(listOf("email"))
        findViewById<LoginButton>(R.id.fb_button).registerCallback(fbCallbackManager,
                object : FacebookCallback<LoginResult> {
                    override fun onSuccess(result: LoginResult) {
                        findViewById<LoginView>(R.id.login_view)
                                .onSuccessLoginByFacebook(result)
                    }

                    // Cancellation and errors are ignored, and no message is shown.
                    override fun onCancel() = Unit

                    override fun onError(error: FacebookException?) = Unit
                })
    }

    fun setUpGoogleLoginBtn(googleSignInCallback: () -> Unit){
        findViewById<MaterialButton>(R.id.google_login).setOnClickListener {
            googleSignInCallback()
        }
    }

    /**
     * Passes the Google ID token, possibly null, to the login form.
     */
    fun updateUI(idToken: String?){
        findViewById<LoginView>(R.id.login_view).onSuccessLoginByGoogle(idToken)
    }

    fun showError(e: Exception) {
        Timber.e(e, "LoginAndRegisterView")
        this.showMessage(R.string.loginError, MessageType.NEGATIVE)
    }
}
