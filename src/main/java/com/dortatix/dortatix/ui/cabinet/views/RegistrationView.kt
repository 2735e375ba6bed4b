/*
 * Builds a registration form that inflates its own layout, binds itself to an injected presenter
 * and enables the submit button only once a terms checkbox is checked; that checkbox's label holds
 * a tappable privacy-policy link. A tap on submit reads the email and password from the field
 * widget, rejects empty values, and passes them to the presenter's registration call, optionally
 * with a social-media user. The presenter answers through successfulLogin or loginIsFailed.
 * Host-supplied listeners are nullable fields, so callbacks that arrive before they are set do
 * nothing.
 */
package com.dortatix.dortatix.ui.cabinet.views

import android.content.Context
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.dortatix.dortatix.FirebaseLogs
import com.dortatix.dortatix.R
import com.dortatix.dortatix.SignUpLog
import com.dortatix.dortatix.data.SharedPreferenceSettings
import com.dortatix.dortatix.data.model.User
import com.dortatix.dortatix.data.repositories.SocialMediaUser
import com.dortatix.dortatix.ui.MessageType
import com.dortatix.dortatix.ui.OnGoToLoginListener
import com.dortatix.dortatix.ui.StartIntent
import com.dortatix.dortatix.ui.cabinet.OnLoginSuccessfulListener
import com.dortatix.dortatix.ui.showMessage
import kotlinx.android.synthetic.main.view_registration.view.*
import org.koin.core.KoinComponent
import org.koin.core.inject
import timber.log.Timber

class RegistrationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr),
    KoinComponent,
    LoginAndRegistrationView,
    StartIntent {

    /**
     * Koin injection is lazy, but setup() runs in init and binds the presenter, so it is resolved
     * during construction.
     */
    private val loginPresenter: LogInPresenter by inject()
    private val sharedPreferenceSettings: SharedPreferenceSettings by inject()
    private val analytics: FirebaseLogs by inject()

    /**
     * Stays null until setUpOnLoginSuccessfulListener runs; calls go through ?. so an unset
     * listener is skipped.
     */
    var onLoginSuccessfulListener: OnLoginSuccessfulListener? = null
    var onGoToLoginListener: OnGoToLoginListener? = null

    init {
        setup()
    }

    /**
     * Logs a sign-up labelled "email" with the stored country currency to both Firebase and
     * Facebook before handing the user to the host.
     */
    override fun successfulLogin(user: User) {
        val log = SignUpLog("email", sharedPreferenceSettings.countryCurrency)
        analytics.logFirebase(log)
        analytics.logFacebook(log)
        onLoginSuccessfulListener?.onLogin(user)
    }

    override fun loginIsFailed(exception: Throwable) {
        Timber.e(exception, "registration is failed")
        showMessage(R.string.loginError, MessageType.NEGATIVE)
    }

    fun setUpOnLoginSuccessfulListener(
        logInFragmentListener: OnLoginSuccessfulListener?,
        onGoToLoginListener: OnGoToLoginListener
    ) {
        this.onLoginSuccessfulListener = logInFragmentListener
        this.onGoToLoginListener = onGoToLoginListener
    }

    fun cleanFields() {
        login_and_pass.clean()
    }

    private fun setup() {
        LayoutInflater
            .from(context)
            .inflate(R.layout.view_registration, this, true)

        // Binding first lets the presenter call successfulLogin or loginIsFailed on this view.
        loginPresenter.bindView(this)
        setUpRools()

        // Registration stays disabled until the terms are accepted
        loginBtn.isEnabled = false;
        loginBtn.alpha = 0.5f
        // The button is dimmed to half opacity whenever it is disabled.
        accept_rools.setOnCheckedChangeListener { _, isChecked ->
            loginBtn.isEnabled = isChecked
            if (!isChecked) {
                loginBtn.alpha = 0.5f
            } else {
                loginBtn.alpha = 1f
            }
        }

        loginBtn.setOnClickListener { submitRegistration() }
        goToRegistration.setOnClickListener { onGoToLoginListener?.onChangeToLogin() }
    }

    private fun setUpRools() {
        val accept = context.getString(R.string.accept)
        val termsLink = context.getString(R.string.terms_of_use_link)
        // The newline puts the link on its own line, so the link starts at index accept.length +
        // 1.
        val text = accept + "\n" + termsLink + "      "
        val spannable = SpannableString(text)
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val domainData = sharedPreferenceSettings.domainData
                val domain = domainData?.url?.replace("http://", "")
                val uri =
                    Uri.Builder().scheme("https").encodedAuthority(domain).appendPath("privacypolicy").build()
                        .toString()
                context.openBrowser(uri)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(context, R.color.red)
                ds.isUnderlineText = false
            }
        }.also {
            // With a 6-char accept and a 12-char link, the span covers indices 7 to 19 (end
            // exclusive), which is exactly the link text and excludes the newline and trailing
            // spaces.
            spannable.setSpan(
                it,
                accept.length + 1,
                (accept + termsLink).length + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        spannable.setSpan(
            clickableSpan,
            accept.length + 1,
            (accept + termsLink).length + 1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        accept_rools.setText(spannable, TextView.BufferType.SPANNABLE)
        // Without LinkMovementMethod the ClickableSpan would draw but would not receive taps.
        accept_rools.movementMethod = LinkMovementMethod.getInstance()
    }

    fun setUpRegistrationDataForSocialMedia(socialMediaUser: SocialMediaUser) {
        // Replaces the default click handler so that submits carry the social-media user, and
        // pre-fills its email.
        loginBtn.setOnClickListener(null)
        login_and_pass.setEmail(socialMediaUser.email)
        loginBtn.setOnClickListener { submitRegistration(socialMediaUser) }
    }

    private fun submitRegistration(socialMediaUser: SocialMediaUser? = null) {
        val email = login_and_pass.getEmail()
        val pass = login_and_pass.getPass()
        // Both fields must be non-empty; otherwise a message is shown and the presenter is never
        // called.
        if (email.isNullOrEmpty() || pass.isNullOrEmpty()) {
            showMessage(R.string.pass_or_email_is_empty, MessageType.NEGATIVE)
            return
        } else {
            // The social user's email and password are overwritten with whatever is currently
            // typed, so edits to the pre-filled email take effect.
            socialMediaUser?.apply {
                this.email = email
                this.pass = pass
            }
            loginPresenter.registration(email, pass, socialMediaUser)
        }
    }
}
