/*
 * Hosts the account screen, switching between a login/register form and a tabbed pager based on
 * login state held in a view model shared with the activity. LiveData in that view model drives
 * the UI: a non-empty user id loads user info, an empty one resets to the login form, and a
 * non-null user shows the tabs. The form reports a successful login through onLogin, while Google
 * and Facebook sign-in results come back through onActivityResult. The form's listeners are
 * attached again in onStart and cleared in onStop, so its callbacks reach the fragment only while
 * it is started.
 */
package com.dortatix.dortatix.ui.cabinet

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import com.facebook.CallbackManager
import com.facebook.FacebookSdk
import com.facebook.internal.CallbackManagerImpl
import com.dortatix.dortatix.R
import com.dortatix.dortatix.data.model.User
import com.dortatix.dortatix.ui.LiveDataEvent
import com.dortatix.dortatix.ui.LoginAndRegisterView
import kotlinx.android.synthetic.main.fragment_log_in.*
import kotlinx.android.synthetic.main.fragment_log_in.view.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import timber.log.Timber

class LogInFragment : Fragment(), OnLoginSuccessfulListener,
    GoogleSignIn {
    private val cabinetViewModel: CabinetViewModel by sharedViewModel()
    /**
     * Created in onViewCreated, so it exists before any Facebook login result reaches
     * onActivityResult, which forwards to it.
     */
    lateinit var facebookCallbackManager: CallbackManager

    /**
     * Kept as one instance so onViewCreated and onStart attach the same lambda; the trailing Unit
     * gives it the type () -> Unit.
     */
    private val recoveryListener = {
        cabinetViewModel.gotToEditScreen("RECOVERY_PASS")
        Unit
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_log_in, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        //Save Facebook callback manager
        facebookCallbackManager = CallbackManager.Factory.create()


        //Set up UI first time
        requireView().login_and_register_view.apply {
            setFragment(this@LogInFragment)
            setUpOnLoginSuccessfulListenerAndRecoverPassListener(
                this@LogInFragment,
                recoveryListener
            )

            setupFacebookLoginBtn(facebookCallbackManager)

            setUpGoogleLoginBtn {
                signInWithGoogle(requireActivity())
            }
        }

        //TabViews and his fragments
        requireView().view_pager.apply {
            adapter =
                CabinetPageAdapter(
                    TABS_TITLES,
                    requireContext(),
                    childFragmentManager
                )

        }

        cabinetViewModel.run {
            // isUserLogin carries a user id, as onLogin sets it, and the empty string means signed
            // out.
            isUserLogin.observe(viewLifecycleOwner, Observer<String> {
                if (it != "") {
                    getUserInfo(it)
                } else {
                    cleanFields()
                    setUpLoginScreen()
                    // Clearing userData leaves the UI alone, since its observer skips null.
                    userData.value = null
                }
            })

            userData.observe(viewLifecycleOwner, Observer<User?> {
                if (it != null) {
                    setUpUserData(it)
                }
            })

            goToEditScreenBoolean.observe(viewLifecycleOwner, Observer<LiveDataEvent<String>> {
                // Navigates only when getContentIfNotHandled yields a value, and passes that value
                // under EDIT_TYPE, the same key LogInFragmentDirections uses for this action.
                it.getContentIfNotHandled()?.let {
                    val b = Bundle()
                    b.putString("EDIT_TYPE", it)
                    try {
                        // navigate throws if the current destination has no such action, for
                        // example after already navigating away; the error is logged instead of
                        // crashing.
                        Navigation.findNavController(view).navigate(R.id.action_navigation_cabinet_to_editFragment2, b)
                    } catch (e: Exception) {
                        Timber.e(e, "goToEditScreen navigation")
                    }
                }
            })

            loaderIsVisible.observe(viewLifecycleOwner, Observer {
                if (it) {
                    requireView().cabinet_progress_bar.visibility = View.VISIBLE
                } else {
                    requireView().cabinet_progress_bar.visibility = View.GONE

                }
            })
        }
        super.onViewCreated(view, savedInstanceState)
    }

    private fun cleanFields() {
        requireView().findViewById<LoginAndRegisterView>(R.id.login_and_register_view).cleanFields()
    }

    /**
     * Shows the login form and hides the pager, tabs and cart toolbar; setUpUserData does the
     * reverse.
     */
    private fun setUpLoginScreen() {
        requireView().login_and_register_view.findViewById<TextView>(R.id.favorites_login_text_view).visibility = View.GONE
        requireView().login_and_register_view.visibility = View.VISIBLE
        requireView().view_pager.visibility = View.GONE
        requireView().tabs_toolbar.visibility = View.GONE
        requireView().toolbar_cart.visibility = View.GONE
    }

    override fun onLogin(user: User) {
        setUpUserData(user)
        // Setting these values fires the observers in onViewCreated: isUserLogin calls getUserInfo
        // for the id, and userData runs setUpUserData again.
        cabinetViewModel.isUserLogin.value = user.id
        cabinetViewModel.userData.value = user
    }

    private fun setUpUserData(user: User) {
        requireView().login_and_register_view.visibility = View.GONE
        requireView().view_pager.visibility = View.VISIBLE
        requireView().tabs_toolbar.visibility = View.VISIBLE
        requireView().toolbar_cart.visibility = View.VISIBLE
        // Binds the tabs to the pages and titles of the CabinetPageAdapter set in onViewCreated.
        requireView().tabs_toolbar.setupWithViewPager(view_pager)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 100 is the Google sign-in request code
        if (requestCode == GOOGLE_SIGN_IN) {
            handleSignInResult(
                data,
                { googleAccount ->
                    requireView().login_and_register_view.updateUI(googleAccount)
                },
                { error, message ->
                    requireView().login_and_register_view.showError(error)
                })

        } else if (FacebookSdk.isFacebookRequestCode(requestCode)) {
            // Only the Facebook login request code is passed to the callback manager; other
            // Facebook request codes are dropped here.
            if (requestCode == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode())
                facebookCallbackManager.onActivityResult(requestCode, resultCode, data)

        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onStart() {
        // Rechecks login state on every start, which updates isUserLogin and so picks the login
        // form or the tabs.
        cabinetViewModel.checkIfUserLogin()
        requireView().login_and_register_view.setUpOnLoginSuccessfulListenerAndRecoverPassListener(
            this,
            recoveryListener
        )
        super.onStart()
    }

    override fun onStop() {
        // Detaches both listeners so no login or recovery callback reaches the fragment while it
        // is stopped.
        requireView().login_and_register_view.setUpOnLoginSuccessfulListenerAndRecoverPassListener(
            null,
            null
        )
        super.onStop()
    }

}
