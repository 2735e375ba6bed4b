/*
 * Shows the signed-in user's profile in the cabinet screen and wires its actions: logout, editing,
 * rating the app and opening info pages. The fragment shares CabinetViewModel with its activity.
 * onStart asks the view model to check the login state, and onViewCreated observes userData so
 * that every emission refills the name, contact, address and section views. Every edit action
 * calls gotToEditScreen with a string key, and whoever observes the view model decides where to
 * go. Link rows are built only when the stored domain data has a URL, and each row opens in a
 * DialogWeb.
 */
package com.dortatix.dortatix.ui.cabinet

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortatix.dortatix.R
import com.dortatix.dortatix.data.SharedPreferenceSettings
import com.dortatix.dortatix.data.repositories.AuthMethod
import com.dortatix.dortatix.ui.DialogRate
import com.dortatix.dortatix.ui.DialogWeb
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.parameter.parametersOf

class PersonalInfoFragment : Fragment() {

    /**
     * Scoped to the activity, so other fragments sharing that activity work with the same view
     * model instance.
     */
    internal val cabinetViewModel by sharedViewModel<CabinetViewModel>()
    private val sharedPref: SharedPreferenceSettings by inject()
    /**
     * Resolved lazily, so requireActivity() runs on the first rate tap, when the fragment is
     * attached.
     */
    private val dialogRate: DialogRate by inject { parametersOf(requireActivity()) }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_personal_info, container, false)
    }

    override fun onStart() {
        // Runs on every start, not only the first, so returning to this screen asks the view model
        // to check the login again.
        cabinetViewModel.checkIfUserLogin()
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The logout row reuses a generic item layout, so its label is set in code.
        requireView().findViewById<TextView>(R.id.item).text =
            requireContext().getText(R.string.logout)
        requireView().findViewById<LinearLayout>(R.id.item_layout).setOnClickListener {
            cabinetViewModel.logOut()
        }
        // Bound to viewLifecycleOwner so the observer goes away with the view. A null user is
        // ignored, and the views keep their last values.
        cabinetViewModel.userData.observe(viewLifecycleOwner) {
            it?.let { user ->
                requireView().findViewById<TextView>(R.id.person_name_tv).text =
                    if (user.login != null && user.login.isNotBlank()) {
                        user.login
                    } else {
                        resources.getText(R.string.write_a_name)
                    }

                // Falls back from phone to email to a prompt; for example, a blank phone with
                // email "a@b" shows "a@b".
                requireView().findViewById<TextView>(R.id.person_telephone_tv).text =
                    if (user.phone != null && user.phone.isNotBlank()) {
                        user.phone
                    } else {
                        if (user.email != null && user.email.isNotBlank()) {
                            user.email
                        } else {
                            resources.getText(R.string.write_a_phone)
                        }
                    }
                // A fresh adapter over a copied list is set on each emission. When adr is null,
                // the previous adapter is left in place.
                if (user.adr != null) {
                    requireView().findViewById<RecyclerView>(R.id.addressDeliveryRv).apply {
                        adapter = AddressAdapter(ArrayList(user.adr)).apply {
                            onClickAddress = { cabinetViewModel.gotToEditScreen("EDIT_ADDRESS") }
                        }
                        layoutManager = LinearLayoutManager(this@PersonalInfoFragment.context)
                    }
                }

                // Covers both null and empty lists. An empty list still gets an adapter above,
                // with no rows.
                if (user.adr.isNullOrEmpty()) {
                    requireView().findViewById<Button>(R.id.addDeliveryAddressBtn).apply {
                        visibility = View.VISIBLE
                        setOnClickListener {
                            cabinetViewModel.gotToEditScreen("ADD_ADDRESS")
                        }
                    }
                } else {
                    requireView().findViewById<Button>(R.id.addDeliveryAddressBtn).apply {
                        visibility = View.GONE
                    }
                }

                when {
                    // Only email sign-in shows the personal info section; FB and Google hide it,
                    // and any other method leaves its visibility unchanged.
                    user.myAuthMethod == AuthMethod.EMAIL.method -> {
                        requireView().findViewById<View>(R.id.personal_info_section).visibility =
                            View.VISIBLE
                    }
                    user.myAuthMethod == AuthMethod.FB.method -> {
                        requireView().findViewById<View>(R.id.personal_info_section).visibility =
                            View.GONE
                    }
                    user.myAuthMethod == AuthMethod.GOOGLE.method -> {
                        requireView().findViewById<View>(R.id.personal_info_section).visibility =
                            View.GONE
                    }
                }
            }
        }

        requireView().findViewById<RecyclerView>(R.id.additional_links).apply {
            layoutManager = LinearLayoutManager(context)
            // Without domain data or a URL, no adapter is set and the list shows no rows, though
            // the divider is still added.
            sharedPref.domainData?.url?.let { url ->
                adapter =
                    LinksAdapter(getLinks(url), ::openLink)

            }
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        }

        requireView().findViewById<ConstraintLayout>(R.id.personal_info_layout)
            .setOnClickListener {
                // The same key is used by the pencil button below, so both targets open one
                // screen.
                cabinetViewModel.gotToEditScreen("EDIT_PERSONAL_INFO")
            }
        requireView().findViewById<ImageButton>(R.id.editPersonalInfoBtnInfo).setOnClickListener {
            cabinetViewModel.gotToEditScreen("EDIT_PERSONAL_INFO")
        }
        requireView().findViewById<RecyclerView>(R.id.addressDeliveryRv).setOnClickListener {
            cabinetViewModel.gotToEditScreen("EDIT_ADDRESS")
        }
        requireView().findViewById<LinearLayout>(R.id.change_pass_layout).setOnClickListener {
            cabinetViewModel.gotToEditScreen("EDIT_PASSWORD")
        }
        requireView().findViewById<ImageButton>(R.id.editPassBtn).setOnClickListener {
            cabinetViewModel.gotToEditScreen("EDIT_PASSWORD")
        }
        requireView().findViewById<TextView>(R.id.rate_app).setOnClickListener { dialogRate.rateApp() }
        super.onViewCreated(view, savedInstanceState)
    }


    private fun getLinks(url: String): List<Link> {
        val url2 = url.replace("http://", "")
        val urlDelivery: Uri = Uri.Builder()
            .scheme("https")
            .appendEncodedPath(url2)
            .appendPath("delivery")
            .build()
        val urlClients: Uri = Uri.Builder()
            .scheme("https")
            .appendEncodedPath(url2)
            .appendPath("clients")
            .build()
        // Three rows in a fixed order. The privacy page comes from the app's bundled assets and
        // does not depend on url.
        return listOf(
            Link(requireContext().getString(R.string.delivery), urlDelivery.toString()),
            Link(requireContext().getString(R.string.for_clients), urlClients.toString()),
            Link(getString(R.string.text_privacy), "file:///android_asset/privacy.html")
        )
    }

    /**
     * Passed as a function reference to LinksAdapter, so its parameter order has to match the
     * callback that adapter invokes.
     */
    private fun openLink(url: String, title: String) {
        DialogWeb(requireActivity(), url, title).show()
    }

    companion object {
        /**
         * Takes no arguments; the fragment gets all its data from the shared view model and
         * preferences.
         */
        fun newInstance() =
            PersonalInfoFragment()

    }
}
