/*
 * Shows one of five editing forms as rows in a single RecyclerView, picked by the EDITTYPE
 * navigation argument: editing an address, adding an address, personal info, changing the
 * password, or recovering it. onViewCreated hides the bottom navigation, attaches an EditAdapter
 * and builds the chosen form's rows each time the shared CabinetViewModel's userData emits. A
 * form's buttons call dataUpdate with a companion code, and editDataAndSave hands that code back
 * here. The current row values are then read from the adapter, checked and passed to the matching
 * view-model call, and the result arrives through infoWasUpdated. onDestroyView shows the
 * navigation bar again.
 */
package com.dortatix.dortatix.ui.edit

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.dortatix.dortatix.R
import com.dortatix.dortatix.data.model.Address
import com.dortatix.dortatix.data.model.EditUser
import com.dortatix.dortatix.data.model.User
import com.dortatix.dortatix.ui.MessageType
import com.dortatix.dortatix.ui.showMessage
import com.dortatix.dortatix.ui.cabinet.ADD_NEW_ADDRESS
import com.dortatix.dortatix.ui.cabinet.CabinetViewModel
import com.dortatix.dortatix.ui.cabinet.EDIT_ADDRESS
import com.dortatix.dortatix.ui.cabinet.EDIT_PASSWORD
import com.dortatix.dortatix.ui.cabinet.EDIT_PERSONAL_INFO
import com.dortatix.dortatix.ui.cabinet.RECOVERY_PASS
import com.dortatix.dortatix.ui.cabinet.UPDATED
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * editTypeSetting is assigned in onActivityCreated, which runs after onViewCreated, so it is read
 * only inside LiveData observers. Those deliver to viewLifecycleOwner no earlier than STARTED, by
 * which point the field is set.
 */
class EditFragment : Fragment(R.layout.fragment_edit) {
    /**
     * Koin's sharedViewModel returns the hosting activity's instance, so userData, editDataAndSave
     * and infoWasUpdated are the same objects the cabinet screens use.
     */
    val viewModel: CabinetViewModel by sharedViewModel()
    /**
     * This is set only when arguments is non-null. Without arguments, the first observer callback
     * reads it uninitialised and throws UninitializedPropertyAccessException.
     */
    lateinit var editTypeSetting: String
    /**
     * This keeps the bar hidden in onViewCreated so onDestroyView can make it visible again.
     */
    private var navBar: BottomNavigationView? = null

    /**
     * These are the codes that form buttons pass to dataUpdate and that the editDataAndSave
     * observer switches on. Each form's actions must use a code handled in that when.
     */
    companion object{
        const val UPDATE_ADDRESS = 1
        const val DELETE_ADDRESS = 2
        const val UPDATE_PERSONAL_INFO = 3
        const val UPDATE_PASSWORD = 4
        const val REMEMBER_PASSWORD = 5
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        arguments?.let {
            val editType = EditFragmentArgs.fromBundle(it).EDITTYPE

            // Each accepted constant maps to itself, so an unknown EDITTYPE fails here with
            // IllegalStateException instead of leaving the screen with no rows.
            editTypeSetting = when (editType) {
                EDIT_ADDRESS -> EDIT_ADDRESS
                EDIT_PERSONAL_INFO -> EDIT_PERSONAL_INFO
                EDIT_PASSWORD -> EDIT_PASSWORD
                RECOVERY_PASS -> RECOVERY_PASS
                ADD_NEW_ADDRESS -> ADD_NEW_ADDRESS
                else -> {
                    throw IllegalStateException("No valid edit type")
                }
            }
        }

        super.onActivityCreated(savedInstanceState)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // also stores the lookup result even when it is null, while the safe-call apply hides the
        // bar only when it was found.
        activity?.findViewById<BottomNavigationView>(R.id.bottom_nav)
            .also { navBar = it }
            ?.apply {
                visibility = View.GONE
            }
        // The adapter is created once here. Observers later fetch it by casting the RecyclerView's
        // adapter back to EditAdapter, so it must not be replaced.
        requireView().findViewById<RecyclerView>(R.id.editing_items).apply {
            adapter = EditAdapter()
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
        }

        // The rows are rebuilt on every userData emission. The two address/info forms need a
        // non-null user and show an error otherwise. The password and new-address forms ignore the
        // user but still appear only once userData emits.
        viewModel.userData.observe(viewLifecycleOwner, Observer { user ->
            when(editTypeSetting) {
                EDIT_ADDRESS -> {

                    if(user != null) {
                        // The edit-address rows are prefilled from the user's first address.
                        val data = generateEditAddressData(view, user)
                        requireView().findViewById<RecyclerView>(R.id.editing_items)
                            .also { v -> (v.adapter as EditAdapter).setUpData(data) }
                    } else {
                        view.showMessage(R.string.errorMessage, MessageType.NEGATIVE)
                    }
                }
                EDIT_PERSONAL_INFO -> {

                    if(user != null) {

                        val data = generatePersonalInfoData(view, user)

                        requireView().findViewById<RecyclerView>(R.id.editing_items)
                            .also { v -> (v.adapter as EditAdapter).setUpData(data) }
                    } else {
                        view.showMessage(R.string.errorMessage, MessageType.NEGATIVE)
                    }
                }
                EDIT_PASSWORD -> {

                    val data = generateEditPass(view)

                    requireView().findViewById<RecyclerView>(R.id.editing_items)
                        .also { v -> (v.adapter as EditAdapter).setUpData(data) }
                }
                RECOVERY_PASS -> {

                    val data = generateRememberPass(view)

                    requireView().findViewById<RecyclerView>(R.id.editing_items)
                        .also { v -> (v.adapter as EditAdapter).setUpData(data) }
                }
                ADD_NEW_ADDRESS -> {

                    val data = generateAddNewAddressData(view)

                    requireView().findViewById<RecyclerView>(R.id.editing_items)
                        .also { v -> (v.adapter as EditAdapter).setUpData(data) }
                }
            }
        })

        // This receives the code sent by a form button's dataUpdate call. Each branch reads the
        // rows as they are now from the adapter, so typed values are used rather than the ones
        // originally generated.
        viewModel.editDataAndSave.observe(viewLifecycleOwner, Observer {
            when (it) {
                UPDATE_ADDRESS -> {

                    // filterIsInstance drops the toolbar and button rows, leaving only text fields
                    // that carry a resId and data.
                    val data = requireView().findViewById<RecyclerView>(R.id.editing_items)
                        .let { v -> (v.adapter as EditAdapter).editFields }
                        .filterIsInstance<EditFieldType>()

                    // Every part starts as null and is filled by matching each field's resId. A
                    // part whose field is absent stays null.
                    val newAddress = Address(apartment = null, building = null,
                        entrance = null, floor = null, house = null, street = null)

                    // The same resIds are used by both the edit-address and add-address forms, so
                    // this branch serves both screens.
                    data.forEach { field ->
                        when (field.resId) {
                            R.string.cart_street_hint -> {
                                newAddress.street = field.data
                            }
                            R.string.cart_house_hint -> {
                                newAddress.house = field.data
                            }
                            R.string.cart_entrance_hint -> {
                                newAddress.entrance = field.data
                            }
                            R.string.cart_flat_hint -> {
                                newAddress.apartment = field.data
                            }
                            R.string.cart_floor_hint -> {
                                newAddress.floor = field.data
                            }
                            R.string.cart_bulk_hint -> {
                                newAddress.building = field.data
                            }
                        }
                    }

                    // Street and house are required. For example, street "Main" with house "  " is
                    // blank, so the message is shown and updateAddress is not called.
                    if (newAddress.street.isNullOrBlank() || newAddress.house.isNullOrBlank()) {
                        view.showMessage(R.string.input_obligatory_fields, MessageType.NEGATIVE)
                    } else {
                        viewModel.updateAddress(newAddress)
                    }
                }

                // Unlike the other branches, this one keeps every row, because the gender comes
                // from the SpinnerType row rather than from a text field.
                UPDATE_PERSONAL_INFO -> {
                    val data = requireView().findViewById<RecyclerView>(R.id.editing_items)
                        .let { v -> (v.adapter as EditAdapter).editFields }

                    // The disabled mail field is still copied, so its value is sent unchanged with
                    // the update.
                    val newInfo = EditUser(email = null, login = null, phone = null, gender = null)

                    data.forEach { field ->
                        if(field is EditFieldType) {
                            when(field.resId) {
                                R.string.name -> {
                                    newInfo.login = field.data
                                }
                                R.string.phone -> {
                                    newInfo.phone = field.data
                                }
                                R.string.mail -> {
                                    newInfo.email = field.data
                                }
                            }
                        } else if(field is SpinnerType) {
                            // sex is turned back into the string form that
                            // generatePersonalInfoData parses with toInt. For example, 2 becomes
                            // "2".
                            newInfo.gender = field.sex.toString()
                        }
                    }


                    // No field is validated here, so empty or null values are passed through as
                    // they are.
                    viewModel.updatePersonalInfo(newInfo)
                }
                UPDATE_PASSWORD -> {

                    val data = requireView().findViewById<RecyclerView>(R.id.editing_items)
                        .let { v -> (v.adapter as EditAdapter).editFields }
                        .filterIsInstance<EditFieldType>()

                    // These are vars captured by the forEach lambda, so Kotlin cannot smart-cast
                    // them after the check. That is why the call below uses !!.
                    var newPassword: String? = null
                    var newPassRepeat: String? = null
                    var curPassword: String? = null

                    data.forEach { field ->
                        when(field.resId) {
                            R.string.new_password -> {
                                newPassword = field.data
                            }
                            R.string.new_pass_repeat -> {
                                newPassRepeat = field.data
                            }
                            R.string.current_password -> {
                                curPassword = field.data
                            }
                        }
                    }

                    // All three fields must be non-empty before anything happens. If any is empty,
                    // the branch ends with no call and no message.
                    if (!newPassword.isNullOrEmpty() && !newPassRepeat.isNullOrEmpty() && !curPassword.isNullOrEmpty()) {
                        // For example, new "abc" with repeat "abd" fails this comparison and shows
                        // fields_are_not_the_same without contacting the view model.
                        if (newPassword == newPassRepeat) {
                            // The !! operators cannot fail here, because the check above already
                            // ensured both values are non-null and non-empty.
                            viewModel.updatePassword(curPassword!!, newPassword!!)
                        } else {
                            view.showMessage(R.string.fields_are_not_the_same, MessageType.NEGATIVE)
                        }
                    }

                }
                REMEMBER_PASSWORD -> {
                    val data = requireView().findViewById<RecyclerView>(R.id.editing_items)
                        .let { v -> (v.adapter as EditAdapter).editFields }
                        .filterIsInstance<EditFieldType>()

                    // rememberPass is called once for each mail field with non-empty data. The
                    // recovery form builds exactly one such field, so at most one request is sent.
                    data.forEach { field ->
                        when(field.resId) {
                            R.string.mail -> {
                                if (!field.data.isNullOrEmpty()) {
                                    viewModel.rememberPass(field.data!!)
                                }
                            }
                        }
                    }

                }
                // This is reachable only from the edit-address form, whose secondary text button
                // sends DELETE_ADDRESS. It needs no field values.
                DELETE_ADDRESS -> {
                    viewModel.deleteAddress()
                }
            }

            // This is registered only if infoWasUpdated is non-null, and it happens on every save
            // code received. getContentIfNotHandled makes each status act once: "UPDATED" leaves the
            // screen, and any other status shows was_not_updated.
            // The one registered by an earlier save code goes first, so a single observer acts.
            viewModel.infoWasUpdated?.removeObservers(viewLifecycleOwner)
            viewModel.infoWasUpdated?.observe(viewLifecycleOwner, Observer { item ->
                item.getContentIfNotHandled()?.let { status ->
                    when (status) {
                        UPDATED -> {
                            // A successful update closes the form by returning to the previous
                            // destination.
                            Navigation.findNavController(view).popBackStack()
                        }
                        else -> {
                            view.showMessage(R.string.was_not_updated, MessageType.NEGATIVE)
                        }
                    }
                }
            })
        })
    }

    /**
     * The rows are built in display order: toolbar, login, phone, read-only mail, gender spinner,
     * confirm button. The resIds given here are the keys the UPDATE_PERSONAL_INFO branch matches
     * on.
     */
    private fun generatePersonalInfoData(view: View, user: User): List<Any> {
        return listOf(ToolbarType(
            title = requireContext().getString(R.string.cart_personal_information_title)) {
            Navigation.findNavController(view).popBackStack()
        },
            EditFieldType(resId = R.string.name, hint = requireContext().getString(R.string.name),
                data = user.login),
            EditFieldType(resId = R.string.phone, hint = requireContext().getString(R.string.phone),
                data = user.phone, inputType = INPUT_TYPE.PHONE),
            EditFieldType(resId = R.string.mail, hint = requireContext().getString(R.string.mail),
                data = user.email, isEnabled = false,
                inputType = INPUT_TYPE.EMAIL),
            SpinnerType(hint = requireContext().getString(R.string.gender),
                sex = if(user.gender.isNullOrEmpty()) { 0 }else{ user.gender.toInt() }),
            ButtonType(title = requireContext().getString(R.string.confirm_button)) {
                // The button does not save directly. It sends UPDATE_PERSONAL_INFO through the
                // view model, and the editDataAndSave observer then gathers the field values.
                viewModel.dataUpdate(UPDATE_PERSONAL_INFO)
            })
    }

    private fun generateEditAddressData(view: View, user: User): List<Any> {
        // Only the first entry of adr is shown. With a null or empty adr, every field starts with
        // null data.
        val address = if(!user.adr.isNullOrEmpty()) user.adr.first() else null

        return listOf(ToolbarType(requireContext().getString(R.string.delivery_address_title)) {
            Navigation.findNavController(view)
                .popBackStack()
        },
            EditFieldType(resId = R.string.cart_street_hint,
                hint = requireContext().getString(R.string.cart_street_hint),
                data = address?.street, isMandatory = true),
            EditFieldType(resId = R.string.cart_house_hint,
                hint = requireContext().getString(R.string.cart_house_hint),
                data = address?.house, isMandatory = true),
            EditFieldType(resId = R.string.cart_entrance_hint,
                hint = requireContext().getString(R.string.cart_entrance_hint),
                data = address?.entrance),
            EditFieldType(resId = R.string.cart_bulk_hint,
                hint = requireContext().getString(R.string.cart_bulk_hint),
                data = address?.building),
            EditFieldType(resId = R.string.cart_flat_hint,
                hint = requireContext().getString(R.string.cart_flat_hint),
                data = address?.apartment),
            EditFieldType(resId = R.string.cart_floor_hint,
                hint = requireContext().getString(R.string.cart_floor_hint),
                data = address?.floor),
            ButtonType(requireContext().getString(R.string.confirm_button)) {
                viewModel.dataUpdate(UPDATE_ADDRESS)
            },
            ButtonTextType(requireContext().getString(R.string.delete)) {
                viewModel.dataUpdate(DELETE_ADDRESS)
            })
    }

    /**
     * This uses the same resIds as generateEditAddressData, so the UPDATE_ADDRESS branch reads it
     * the same way. The "*" marks the two required fields in the hint only.
     */
    private fun generateAddNewAddressData(view: View): List<Any> {
        return listOf(ToolbarType(requireContext().getString(R.string.add_delivery_address)) {
            Navigation.findNavController(view)
                .popBackStack()
        },
            EditFieldType(resId = R.string.cart_street_hint,
                hint = requireContext().getString(R.string.cart_street_hint) + "*",
                data = null,
                isMandatory = true),
            EditFieldType(resId = R.string.cart_house_hint,
                hint = requireContext().getString(R.string.cart_house_hint) + "*",
                data = null,
                isMandatory = true),
            EditFieldType(resId = R.string.cart_entrance_hint,
                hint = requireContext().getString(R.string.cart_entrance_hint),
                data = null),
            EditFieldType(resId = R.string.cart_bulk_hint,
                hint = requireContext().getString(R.string.cart_bulk_hint),
                data = null),
            EditFieldType(resId = R.string.cart_flat_hint,
                hint = requireContext().getString(R.string.cart_flat_hint),
                data = null),
            EditFieldType(resId = R.string.cart_floor_hint,
                hint = requireContext().getString(R.string.cart_floor_hint),
                data = null),
            ButtonType(requireContext().getString(R.string.confirm_button)) {
                viewModel.dataUpdate(UPDATE_ADDRESS)
            })
    }

    /**
     * The three resIds here must match the ones matched in the UPDATE_PASSWORD branch, or that
     * branch will find no values and do nothing.
     */
    private fun generateEditPass(view: View): List<Any> {
        return listOf(ToolbarType(requireContext().getString(R.string.change_password)) {
            Navigation.findNavController(view).popBackStack()
        },
            EditFieldType(resId = R.string.current_password,
                hint = requireContext().getString(R.string.current_password),
                inputType = INPUT_TYPE.PASSWORD,
                data = null),
            EditFieldType(resId = R.string.new_password,
                hint = requireContext().getString(R.string.new_password),
                inputType = INPUT_TYPE.PASSWORD,
                data = null),
            EditFieldType(resId = R.string.new_pass_repeat,
                hint = requireContext().getString(R.string.new_pass_repeat),
                inputType = INPUT_TYPE.PASSWORD,
                data = null),
            ButtonType(requireContext().getString(R.string.confirm_button)) {
                viewModel.dataUpdate(UPDATE_PASSWORD)
            })
    }

    /**
     * The single mail field is the only value the REMEMBER_PASSWORD branch reads.
     */
    private fun generateRememberPass(view: View): List<Any> {
        return listOf(ToolbarType(requireContext().getString(R.string.remember_pass)) {
            Navigation.findNavController(view).popBackStack()
        },
            PlainTextType(text = view.context.getString(R.string.remember_pass_message)),
            EditFieldType(resId = R.string.mail,
                hint = requireContext().getString(R.string.mail),
                inputType = INPUT_TYPE.EMAIL,
                data = ""),
            ButtonType(requireContext().getString(R.string.confirm_button)) {
                viewModel.dataUpdate(REMEMBER_PASSWORD)
            })
    }

    override fun onDestroyView() {
        // The navigation bar is made visible again before the view is torn down, so the next
        // screen shows it.
        navBar?.apply {
            visibility = View.VISIBLE
        }
        super.onDestroyView()
    }
}
