/*
 * Shows the signed-in user's favorite products in a two-column grid, or a login and registration
 * panel when the view model reports no user. Setup wires the view model's LiveData to the views:
 * the user id toggles between the login panel and the favorites area, a loader flag drives the
 * progress bar, and the favorites list fills the adapter and switches to an empty-state picture
 * and text when the list is empty. Product taps from the adapter come back through the listener
 * methods and are passed to the view model. Google and Facebook login results arrive through
 * onActivityResult, and a successful login reloads the favorites.
 */
package com.dortatix.dortatix.ui.favorites

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.navigation.Navigation
import androidx.navigation.fragment.FragmentNavigatorExtras
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.CallbackManager
import com.facebook.FacebookSdk
import com.facebook.internal.CallbackManagerImpl
import com.dortatix.dortatix.R
import com.dortatix.dortatix.data.model.User
import com.dortatix.dortatix.navigateDeepLinkDetails
import com.dortatix.dortatix.ui.BaseFragment
import com.dortatix.dortatix.ui.LoginAndRegisterView
import com.dortatix.dortatix.ui.NO_USER
import com.dortatix.dortatix.ui.ViewWithDetailsProducts
import com.dortatix.dortatix.ui.cabinet.EDIT
import com.dortatix.dortatix.ui.cabinet.GOOGLE_SIGN_IN
import com.dortatix.dortatix.ui.cabinet.GoogleSignIn
import com.dortatix.dortatix.ui.cabinet.OnLoginSuccessfulListener
import com.dortatix.dortatix.ui.cabinet.RECOVERY_PASS
import com.dortatix.dortatix.ui.category.ORIENTATION_VERTICAL
import com.dortatix.dortatix.ui.category.ProductAdapter
import com.dortatix.dortatix.ui.category.ProductOnClickListener
import com.dortatix.dortatix.ui.models.Product
import com.dortatix.dortatix.ui.showMessage
import com.dortatix.dortatix.ui.start.ProductSpacesItemDecoration
import org.koin.androidx.viewmodel.ext.android.getViewModel
import timber.log.Timber

class FavoritesFragment : BaseFragment(), OnLoginSuccessfulListener, GoogleSignIn,
    ProductOnClickListener {

    /**
     * Resolved through Koin on first access, so nothing touches the view model until setup or a
     * lifecycle callback first reads it.
     */
    private val favoritesViewModel: FavoritesViewModel by lazy {
        getViewModel<FavoritesViewModel>()
    }

    /**
     * Setting the user id first lets the isUserLogin observer hide the login panel and show the
     * favorites area before the favorites are reloaded for that user.
     */
    override fun onLogin(user: User) {
        favoritesViewModel.isUserLogin.value = user.id
        favoritesViewModel.loadAllFavorites()
    }

    /**
     * Created in setup and later read in onActivityResult, so a Facebook login result must not
     * arrive before setup has run.
     */
    lateinit var facebookCallbackManager: CallbackManager

    /**
     * Every product action below sets isPageLoad back to false, so it is true only until the
     * user's first add, remove or cart action after this setup.
     */
    override fun setup() {
        favoritesViewModel.isPageLoad = true
        facebookCallbackManager = CallbackManager.Factory.create()

        requireView().findViewById<LoginAndRegisterView>(R.id.loginAndRegisterView)
            .also { loginAndRegisterView ->
                loginAndRegisterView.setFragment(this)

                with(loginAndRegisterView) {
                    // The same listener is registered again in onStart, because onStop clears it
                    // with nulls.
                    setUpOnLoginSuccessfulListenerAndRecoverPassListener(this@FavoritesFragment) {
                        favoritesViewModel.goToRecoverPass()
                    }
                    setupFacebookLoginBtn(facebookCallbackManager)
                    setUpGoogleLoginBtn {
                        this@FavoritesFragment.signInWithGoogle(requireActivity())
                    }
                }
            }

        requireView().findViewById<RecyclerView>(R.id.favorites_recycler_view).also { recyclerView ->
            recyclerView.setHasFixedSize(true)
            recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 2)
            // The grid's 2 columns hold the adapter's vertical product rows.
            recyclerView.adapter = ProductAdapter(ORIENTATION_VERTICAL)

            // Any id other than NO_USER counts as signed in. Exactly one of the favorites area and
            // the login panel is visible at a time.
            favoritesViewModel.isUserLogin.observe(viewLifecycleOwner) { userId ->
                if (userId != NO_USER) {
                    (requireView().findViewById<ConstraintLayout>(R.id.favorites_view)).visibility =
                        View.VISIBLE
                    (requireView().findViewById<LoginAndRegisterView>(R.id.loginAndRegisterView)).visibility =
                        View.GONE
                } else {
                    (requireView().findViewById<LoginAndRegisterView>(R.id.loginAndRegisterView)).visibility =
                        View.VISIBLE
                    (requireView().findViewById<ConstraintLayout>(R.id.favorites_view)).visibility =
                        View.GONE
                }
            }

            favoritesViewModel.loaderIsVisible.observe(viewLifecycleOwner) { isVisible ->
                if (isVisible) {
                    (requireView().findViewById<ProgressBar>(R.id.favorites_progress_bar)).visibility =
                        View.VISIBLE
                } else {
                    (requireView().findViewById<ProgressBar>(R.id.favorites_progress_bar)).visibility =
                        View.GONE
                }
            }

            favoritesViewModel.favorites.observe(viewLifecycleOwner) { models ->
                (requireView().findViewById<RecyclerView>(R.id.favorites_recycler_view).adapter as ProductAdapter).updateData(
                    models
                )
                // An empty list hides the recycler container, which also holds the clean button.
                // It shows the empty-state image and text instead.
                val favoritesAreNotEmpty = models.isNotEmpty()
                if (favoritesAreNotEmpty) {
                    (requireView().findViewById<CoordinatorLayout>(R.id.favorites_recycler_with_button)).visibility =
                        View.VISIBLE
                    (requireView().findViewById<ImageView>(R.id.favoriteIv)).visibility =
                        View.GONE
                    (requireView().findViewById<TextView>(R.id.favoriteTv)).visibility =
                        View.GONE
                } else {
                    (requireView().findViewById<CoordinatorLayout>(R.id.favorites_recycler_with_button)).visibility =
                        View.GONE
                    (requireView().findViewById<ImageView>(R.id.favoriteIv)).visibility =
                        View.VISIBLE
                    (requireView().findViewById<TextView>(R.id.favoriteTv)).visibility =
                        View.VISIBLE
                }
            }

            (recyclerView.adapter as ProductAdapter).onclickListener = this@FavoritesFragment

            recyclerView.addItemDecoration(ProductSpacesItemDecoration())
        }

        // The emitted value is ignored, so each emission opens the edit screen with EDIT set to
        // RECOVERY_PASS, which asks for password recovery.
        favoritesViewModel.goToEditScreenBoolean.observe(
            viewLifecycleOwner
        ) { _ ->
            val bundle = Bundle()
            bundle.putString(EDIT, RECOVERY_PASS)

            try {
                // Any exception from the navigation call is logged, so a failed navigation does
                // not crash the fragment.
                Navigation.findNavController(requireView())
                    .navigate(R.id.editFragment, bundle)
            } catch (e: Exception) {
                Timber.e(e, "Navigate to edit fragment")
            }
        }

        requireView().findViewById<Button>(R.id.cleanFavoritesButton)
            .setOnClickListener {
                favoritesViewModel.dropFavorites()
            }

        // The pair's first and second values go straight to showMessage. Nothing is shown if the
        // fragment has no view at that moment.
        favoritesViewModel.showInfoMessage.observe(viewLifecycleOwner) { infoMessagePair ->
            view?.let { v ->
                v.showMessage(infoMessagePair.first, infoMessagePair.second)
            }
        }
    }

    override fun onStart() {
        // The login check runs before the load, so isUserLogin is refreshed each time the fragment
        // becomes visible.
        favoritesViewModel.checkIfUserLogin()
        favoritesViewModel.loadAllFavorites()

        requireView().findViewById<LoginAndRegisterView>(R.id.loginAndRegisterView)
            .also {
                it.setUpOnLoginSuccessfulListenerAndRecoverPassListener(this) {
                    favoritesViewModel.goToRecoverPass()
                }
            }

        super.onStart()
    }

    override fun onStop() {
        // Passing null for both listeners detaches this fragment from the login view while
        // stopped. onStart attaches it again.
        requireView().findViewById<LoginAndRegisterView>(R.id.loginAndRegisterView)
            .also {
                it.setUpOnLoginSuccessfulListenerAndRecoverPassListener(null, null)
            }

        super.onStop()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_favorite, container, false)
    }

    /**
     * Opens the product's detail screen through the deep-link helper on the fragment's view, keyed
     * by the product id.
     */
    override fun detailsClickListener(product: Product, imageView: ImageView) {

        val extras = FragmentNavigatorExtras(
            imageView to product.id!!
        )

        product.id?.let { id ->
            view?.navigateDeepLinkDetails(id)
        }
    }

    /**
     * Each of the three cart and favorite actions clears isPageLoad before delegating to the view
     * model.
     */
    override fun removeFromFavoritesByCancelClickListener(product: Product) {
        favoritesViewModel.isPageLoad = false
        favoritesViewModel.removeFromFavorites(product)
    }

    override fun addToBasketClickListener(product: Product) {
        favoritesViewModel.isPageLoad = false
        favoritesViewModel.addToCart(product)
    }

    override fun removeFromBasketClickListener(product: Product) {
        favoritesViewModel.isPageLoad = false
        favoritesViewModel.removeFromCart(product)
    }

    override fun favoriteClickListener(product: Product) {
    }

    /**
     * Missing nutrition values are passed as empty strings, so the dialog always receives four
     * non-null texts. The dialog is shown on the root layout and anchored to the coordinator.
     */
    override fun showInfo(product: Product) {
        (requireView().findViewById<ViewWithDetailsProducts>(R.id.root_favorites_layout))
            .showDialog(
                requireView().findViewById<CoordinatorLayout>(R.id.coordinator),
                product.proteins ?: "",
                product.carbohydrates ?: "",
                product.fats ?: "",
                product.calories ?: ""
            )
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // A Google result goes to handleSignInResult. On success the login view shows the returned
        // name; on failure it shows the error.
        if (requestCode == GOOGLE_SIGN_IN) {
            handleSignInResult(data, { name ->
                (requireView().findViewById<LoginAndRegisterView>(R.id.loginAndRegisterView))
                    .updateUI(name)
            }) { e, _ ->
                (requireView().findViewById<LoginAndRegisterView>(R.id.loginAndRegisterView))
                    .showError(e)
            }
        } else if (FacebookSdk.isFacebookRequestCode(requestCode)) {
            // Among Facebook request codes, only the login code is forwarded to the callback
            // manager that was passed to the Facebook button in setup.
            if (requestCode == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()) {
                facebookCallbackManager.onActivityResult(requestCode, resultCode, data)
            }
        }

        // The superclass is called after both branches, so results with any other request code
        // still reach it.
        super.onActivityResult(requestCode, resultCode, data)
    }
}
