/*
 * Login screen view that inflates its layout, binds itself to an injected presenter and turns taps
 * into presenter calls or listener callbacks. Email logins start from the login button after a
 * non-empty check, while Facebook and Google tokens arrive from outside through the two
 * onSuccessLogin methods. The presenter answers through the LoginAndRegistrationView callbacks. On
 * success the view shows a message, logs the sign-in method to both analytics calls and notifies
 * the listener; on failure it logs the error and shows a message. The host sets the listeners, and
 * the success listener is dropped on detach.
 */
package com.dortatix.dortatix.ui.cabinet.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.facebook.login.LoginResult
import com.dortatix.dortatix.FirebaseLogs
import com.dortatix.dortatix.R
import com.dortatix.dortatix.SignUpLog
import com.dortatix.dortatix.data.SharedPreferenceSettings
import com.dortatix.dortatix.data.model.User
import com.dortatix.dortatix.data.repositories.AuthMethod
import com.dortatix.dortatix.ui.MessageType
import com.dortatix.dortatix.ui.OnGoToRegistrationListener
import com.dortatix.dortatix.ui.cabinet.OnLoginSuccessfulListener
import com.dortatix.dortatix.ui.showMessage
import org.koin.core.KoinComponent
import org.koin.core.inject
import timber.log.Timber

class LoginView  @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
)  : ConstraintLayout(context, attrs, defStyleAttr), KoinComponent, LoginAndRegistrationView {

    /**
     * Presenter, analytics and settings are resolved from Koin on first use; the presenter is
     * first used during init through setup.
     */
    private val loginPresenter: LogInPresenter by inject()
    private val analytics: FirebaseLogs by inject()
    private val sp: SharedPreferenceSettings by inject()
    var onLoginSuccessfulListener: OnLoginSuccessfulListener? = null
    var onGoToRegistrationListener: OnGoToRegistrationListener? = null
    var onRecoveryPassClickListener: (() -> Unit)? = null

    init {
        setup()
    }

    /**
     * Sets all three callbacks at once. After a detach the success listener must be set again,
     * because onDetachedFromWindow clears it.
     */
    fun setUpOnRegistrationListeners(
        loginSuccessfulListener: OnLoginSuccessfulListener?,
        goToRegistrationListener: OnGoToRegistrationListener?,
        recoveryPassClickListener: (() -> Unit)?
    ) {
        onLoginSuccessfulListener = loginSuccessfulListener
        onGoToRegistrationListener = goToRegistrationListener
        onRecoveryPassClickListener = recoveryPassClickListener
    }

    private fun setup() {
        LayoutInflater.from(context).inflate(R.layout.view_login, this, true)

        loginPresenter.bindView(this)

        findViewById<Button>(R.id.loginBtn).setOnClickListener {
            val email = findViewById<EmailAndPassView>(R.id.login_and_pass).getEmail()
            val pass = findViewById<EmailAndPassView>(R.id.login_and_pass).getPass()
            // If either field is empty, no request is made and a negative message is shown
            // instead.
            if (!email.isNullOrEmpty() && !pass.isNullOrEmpty()) {
                loginPresenter.login(email, pass)
            } else {
                showMessage(R.string.incorrect_input, MessageType.NEGATIVE)
            }
        }

        findViewById<TextView>(R.id.goToRegistration).setOnClickListener {
            onGoToRegistrationListener?.onChangeToRegistration()
        }

        findViewById<Button>(R.id.forgotPass).setOnClickListener {
            onRecoveryPassClickListener?.invoke()
        }
    }

    fun onSuccessLoginByFacebook(loginResult: LoginResult) {
        loginPresenter.handleFacebookAccessToken(loginResult.accessToken)
    }

    fun onSuccessLoginByGoogle(token: String?) {
        loginPresenter.handleGoogleAccessToken(token)
    }

    /**
     * Binds the presenter again when the view comes back to a window after a detach.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        loginPresenter.bindView(this)
    }

    override fun onDetachedFromWindow() {
        // Unbinds the presenter so that its results stop reaching this view while it is detached.
        loginPresenter.unbindView()
        onLoginSuccessfulListener = null
        super.onDetachedFromWindow()
    }

    override fun successfulLogin(user: User) {
        showMessage(R.string.successfully_login, MessageType.POSITIVE)
        val log = SignUpLog(
            when (user.myAuthMethod) {
                AuthMethod.GOOGLE.method -> "google"
                AuthMethod.FB.method -> "fb"
                else -> "email"
            },
            sp.countryCurrency
        )
        analytics.run {
            logFirebase(log)
            logFacebook(log)
        }
        // The listener is notified only after the message and both analytics events.
        onLoginSuccessfulListener?.onLogin(user)
    }

    override fun loginIsFailed(exception: Throwable) {
        Timber.e(exception, "login is failed")
        showMessage(R.string.loginError, MessageType.NEGATIVE)
    }

    fun cleanFields() {
        findViewById<EmailAndPassView>(R.id.login_and_pass).clean()
    }
}
