/*
 * Runs the cart screen: it shows the cart's products and collects contact, address, delivery and
 * payment choices, then submits them as an order through CartViewModel. setup wires the views and
 * LiveData observers once per view, onStart loads the cart, user, cities and binds the form
 * fields, and onStop copies the form back into the view model so the next onStart can refill it.
 * The finish button validates the form and then either starts a Google Pay token request or calls
 * makeOrder directly. The token comes back through a local broadcast, and orderCallReturn decides
 * between a payment page, the success screen or an error message. The payment radio buttons use
 * ids generated once per fragment, and getPaymentMethod maps the checked id back to a PaymentEnum.
 */
package com.dortatix.dortatix.ui.cart

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.Navigation
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputLayout
import com.dortatix.dortatix.FirebaseLogs
import com.dortatix.dortatix.LocaleManager
import com.dortatix.dortatix.MainActivity
import com.dortatix.dortatix.PurchaseLog
import com.dortatix.dortatix.R
import com.dortatix.dortatix.data.SharedPreferenceSettings
import com.dortatix.dortatix.data.model.Address
import com.dortatix.dortatix.data.model.NewsAlertPopup
import com.dortatix.dortatix.data.model.User
import com.dortatix.dortatix.navigateDeepLinkDetails
import com.dortatix.dortatix.ui.DialogAlertAction
import com.dortatix.dortatix.ui.MessageType
import com.dortatix.dortatix.ui.addFocusChange
import com.dortatix.dortatix.ui.cart.views.CitySpinnerAdapter
import com.dortatix.dortatix.ui.models.CityLocation
import com.dortatix.dortatix.ui.models.Order
import com.dortatix.dortatix.ui.models.PaymentEnum
import com.dortatix.dortatix.ui.models.Product
import com.dortatix.dortatix.ui.setTextWithNull
import com.dortatix.dortatix.ui.showMessage
import com.dortatix.dortatix.ui.start.SpacesItemDecoration
import com.dortatix.dortatix.ui.validateEditText
import com.dortatix.dortatix.ui.validatePhone
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Locale
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

/**
 * Inflates fragment_cart through the Fragment constructor. It implements
 * NumberPicker.OnValueChangeListener so that NumberPickerDialog can report the chosen number of
 * persons back here.
 */
class CartFragment : Fragment(R.layout.fragment_cart), NumberPicker.OnValueChangeListener {

    val cartViewModel: CartViewModel by viewModel()
    private val sp: SharedPreferenceSettings by inject()
    private val analytics: FirebaseLogs by inject()
    /**
     * Checked in this order by validateFields, and the first one that fails is the field the
     * screen scrolls to. The phone field is validated separately by validatePhone.
     */
    private val requiredFields = listOf(
        R.id.nameEd,
        R.id.streetEd,
        R.id.buildingEd
    )
    /**
     * Labels for the persons picker, filled in setup from 1 to 10, with a plus sign after 10. It
     * is cleared before it is filled, so running setup again does not append duplicates.
     */
    private val numberPickerValues = mutableListOf<String>()
    /**
     * Holds the swipe-to-remove helper of the current list so that setFullCart can detach it
     * before attaching a new one.
     */
    private var swipeHelper: ItemTouchHelper? = null

    /**
     * Each payment button id is generated on first use and then kept for the life of the fragment.
     * Buttons rebuilt by generatePayMethods or addGPayMethod get the same ids, which keeps
     * getPaymentMethod and the RadioGroup listener matching them.
     */
    private val cashViewId: Int by lazy {
        View.generateViewId()
    }

    private val gpayViewId: Int by lazy {
        View.generateViewId()
    }

    private val onlineViewId: Int by lazy {
        View.generateViewId()
    }

    private val terminalViewId: Int by lazy {
        View.generateViewId()
    }


    /**
     * Called by NumberPickerDialog through valueChangeListener, which is set in openNumberPicker
     * and again in setup for a picker that was re-created. It writes one label from
     * numberPickerValues both to the screen and to the view model.
     */
    override fun onValueChange(picker: NumberPicker?, oldVal: Int, newVal: Int) {
        requireView().findViewById<TextView>(R.id.personsNumberTv).text =
            numberPickerValues[oldVal - 1]
        cartViewModel.setNumberOfPeople(numberPickerValues[oldVal - 1])

    }

    /**
     * Receives the Google Pay result broadcast on the "gpay_complete" action. It turns the finish
     * button back on, which the click handler left off while the token was requested, and places
     * the order only when a token could be read.
     */
    private val gPaySuccessReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                val btn = requireView().findViewById<MaterialButton>(R.id.finishOrderBtn)
                btn.isClickable = true

                // An empty token means no order is made, and the user can press the button again.
                val token = cartViewModel.resolveGPayResult(intent)
                if (token.isNotEmpty()){
                    // The second argument marks this order as one paid with Google Pay, in
                    // contrast with the plain makeOrder call in the click handler.
                    cartViewModel.makeOrder(getOrderObj(token), true)
                }
            }
        }

    /**
     * Both receivers are registered for the whole fragment lifetime, not only while the view
     * exists, so a broadcast can arrive before onViewCreated or after onDestroyView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LocalBroadcastManager.getInstance(requireContext().applicationContext)
            .registerReceiver(gPaySuccessReceiver, IntentFilter("gpay_complete"))
        LocalBroadcastManager.getInstance(requireContext().applicationContext)
            .registerReceiver(paymentCancelReceiver, IntentFilter(PAYMENT_ACTION))
    }

    /**
     * Unregisters the same receiver instances that onCreate registered, on the same
     * application-context LocalBroadcastManager.
     */
    override fun onDestroy() {
        LocalBroadcastManager.getInstance(requireContext().applicationContext)
            .unregisterReceiver(gPaySuccessReceiver)
        LocalBroadcastManager.getInstance(requireContext().applicationContext)
            .unregisterReceiver(paymentCancelReceiver)
        super.onDestroy()
    }

    companion object {
        /**
         * Action name that paymentCancelReceiver listens for.
         */
        const val PAYMENT_ACTION = "failed_payment"
        /**
         * Request code passed with the custom tab intent in openCustomTab.
         */
        const val PAYMENT_CODE = 1488
    }

    /**
     * On a PAYMENT_ACTION broadcast, it opens the success screen for the last order returned by
     * the view model, with false as the second argument. It does nothing if there is no view, no
     * order yet, or the order has no id.
     */
    private val paymentCancelReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            view?.let {
                cartViewModel.orderCallReturn.value?.let { nOrder ->
                    nOrder.id?.let { id ->
                        Navigation.findNavController(it).navigate(
                            CartFragmentDirections.actionNavigationCartToSuccessOrderFragment(
                                id,
                                false
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * setup must run first because setNightDeliveryHint and every later lifecycle step look up
     * views that exist only after the view is created.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setup()

        setNightDeliveryHint()
    }

    /**
     * Shows the night delivery hint from 22:45 up to 05:59. For example, 22:50 gives h=22 and
     * m=50, which shows the hint. 23:10 and 03:00 match the second branch. 22:30 and 06:00 leave
     * the visibility unchanged, because this method never hides the hint.
     */
    private fun setNightDeliveryHint() {
        val h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        val m = Calendar.getInstance().get(Calendar.MINUTE)

        val hint = requireView().findViewById<TextView>(R.id.about_delivery_night_hint)

        if (h == 22) {
            if (m >= 45) hint.visibility = View.VISIBLE
        } else if (h > 22 || h < 6) {
            hint.visibility = View.VISIBLE
        }
    }

    /**
     * Runs on every start. It sets the field hints, asks the view model for the cart, the user,
     * the categories' cities and the saved location, and then binds the form fields to the view
     * model's LiveData.
     */
    override fun onStart() {
        setHintDinamicalyToEditText()
        cartViewModel.loadCart()
        cartViewModel.loadUserData()
        // The stored location id is passed on so that the city list can be loaded for the saved
        // location.
        val location = sp.locationId
        cartViewModel.loadCities(location)
        observeFields()
        super.onStart()
    }

    /**
     * Saves the current form before stopping, so that observeFields can put the same values back
     * after onStart.
     */
    override fun onStop() {
        saveData()
        super.onStop()
    }

    /**
     * Builds the parts of the screen that are set up once per view: payment buttons, adapters,
     * listeners and most observers. Observers use viewLifecycleOwner, so they are removed together
     * with the view.
     */
    private fun setup() {
        val base = sp.domainData
        // Google Pay is prepared before the payment buttons are built. createCashTypeList adds a
        // Google Pay button only if isGPayPossible is already true at that moment.
        cartViewModel.setupGPay(requireActivity())

        // Without domain data no payment buttons are built, and getPaymentMethod then falls back
        // to CASH.
        base?.let { generatePayMethods(it.payLocationTypeStatus) }
        // The total reads as the price, two spaces and the currency. When domain data or its
        // currency is missing, the text is set to null.
        cartViewModel.prise.observe(viewLifecycleOwner, { price ->
            val currency: String? = base?.currency

            val summText: String? = if (currency != null && base != null) {
                "$price  $currency"
            } else {
                null
            }

            requireView().findViewById<TextView>(R.id.allPriseTv).text = summText
        })

        // A new adapter replaces the old one on each city list emission.
        cartViewModel.cities.observe(viewLifecycleOwner, { cities ->
            val adapter = CitySpinnerAdapter(
                requireContext(),
                R.layout.dropdown_menu_popup_item,
                cities
            )
            requireView().findViewById<Spinner>(R.id.city_spinner).adapter = adapter
        })

        requireView().findViewById<Spinner>(R.id.city_spinner).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                p1: View?,
                position: Int,
                id: Long
            ) {
                // A safe cast skips items that are not CityLocation. The selected city goes to the
                // view model, and it is stored as the saved location only when its id parses as an
                // Int.
                val item = adapterView?.getItemAtPosition(position) as? CityLocation

                item?.let {
                    cartViewModel.setSelectedCity(it)
                    it.id.toIntOrNull()?.let { id ->
                        sp.saveLocationId(id)
                    }
                }
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }
        }

        cartViewModel.loadCategories()

        // The empty-cart layout is shown until cartList emits, and the cartList observer then
        // switches to setFullCart or setEmptyCart.
        requireView().findViewById<ConstraintLayout>(R.id.empty_cart).visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.layoutIfCartWithData).visibility =
            View.GONE

        // The adapter only reports plus, minus, remove and select events. All cart changes go
        // through the view model, and the adapter's data comes back through the cartList observer.
        val cartAdapter = CartAdapter().apply {
            plusItemClick = { cartViewModel.plusToCart(it) }
            minusItemClick = { cartViewModel.minusFromCart(it) }
            removeItemClick = { cartViewModel.removeFromCart(it) }
            // Opens the product's details through a deep link, but only if the view exists and the
            // product has an id.
            selectItemClick = { product ->
                view?.let {
                    product.id?.let { productId ->
                        it.navigateDeepLinkDetails(productId)
                    }
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.cartRv).apply {
            layoutManager = LinearLayoutManager(requireContext())
            setHasFixedSize(true)
            adapter = cartAdapter
        }

        requireView().findViewById<TextInputLayout>(R.id.nameEd).addFocusChange()
        requireView().findViewById<TextInputLayout>(R.id.telephonEd).addFocusChange()
        requireView().findViewById<TextInputLayout>(R.id.streetEd).addFocusChange()
        requireView().findViewById<TextInputLayout>(R.id.buildingEd).addFocusChange()

        requireView().findViewById<RecyclerView>(R.id.categories_recycler).apply {
            // Categories are shown as a three-column grid with no spacing added by the decoration.
            layoutManager = GridLayoutManager(requireContext(), 3)
            addItemDecoration(
                SpacesItemDecoration(
                    0,
                    0
                )
            )
            adapter = CategoriesOnlyNamesAdapter()
            setHasFixedSize(true)

            (adapter as CategoriesOnlyNamesAdapter).onItemClick = {
                view?.let { nonNullView ->
                    val bundle = Bundle().apply {
                        // The category id is passed under the key "categoryId" to the nested
                        // destination.
                        putString(
                            "categoryId",
                            it.id
                        )
                    }
                    Navigation.findNavController(nonNullView)
                        .navigate(R.id.action_navigation_cart_to_nested, bundle)
                }
            }
        }

        cartViewModel.user.observe(viewLifecycleOwner, { user ->
            fillUserInfo(user)
        })
        cartViewModel.userAddress.observe(viewLifecycleOwner, { address ->
            fillAddressInfo(address)
        })
        cartViewModel.category.observe(viewLifecycleOwner, {
            (requireView().findViewById<RecyclerView>(R.id.categories_recycler).adapter as CategoriesOnlyNamesAdapter).updateData(
                it
            )
        })
        // This decides which layout is visible: a non-empty list shows the cart, and an empty list
        // shows the empty state and clears the form.
        cartViewModel.cartList.observe(viewLifecycleOwner, { list ->
            if (list.isNotEmpty()) {
                setFullCart(list)
            } else {
                setEmptyCart()
            }
        })

        cartViewModel.showInfoMessage.observe(viewLifecycleOwner, { msg ->
            view?.let {
                it.showMessage(msg.first, msg.second)
            }
        })

        // The observer objects receive this fragment and fill the delivery day and time pickers.
        cartViewModel.deliveryDates.observe(viewLifecycleOwner, DeliveryDaysObserver(this))

        cartViewModel.deliveryTimes.observe(viewLifecycleOwner, DeliveryTimesObserver(this))

        // When the selected day changes, the day picker's highlight is moved and the available
        // times are rebuilt for that day. The label is then updated.
        cartViewModel.deliveryDateIndex.observe(viewLifecycleOwner, Observer {
            val recyclerView = view?.findViewById<RecyclerView>(R.id.rec_delivery_days)
            (recyclerView?.adapter as? DeliveryPickerAdapter)?.updateSelected(it)

            cartViewModel.initDeliveryTime(cartViewModel.getSelectedDate())

            val selectedText = view?.findViewById<TextView>(R.id.delivery_day_value)

            // Only the day of the year is compared with now. If it matches, the label reads
            // "today". Otherwise it shows the day number and short month name in the app's
            // language.
            selectedText?.text = if (cartViewModel.getSelectedDate().dayOfYear == cartViewModel.getNow().dayOfYear) {
                getString(R.string.text_today)
            } else {
                cartViewModel.getSelectedDate().format(
                    DateTimeFormatter.ofPattern(
                        "d MMM",
                        Locale(LocaleManager.getLanguage(requireContext()))
                    )
                )
            }
        })

        // An empty selected time is shown as the "nearest" text instead of a blank label.
        cartViewModel.deliveryTimeIndex.observe(viewLifecycleOwner, Observer {
            val recyclerView = view?.findViewById<RecyclerView>(R.id.rec_delivery_time)
            (recyclerView?.adapter as? DeliveryPickerAdapter)?.updateSelected(it)
            val selectedText = view?.findViewById<TextView>(R.id.delivery_time_value)

            selectedText?.text = if (cartViewModel.getSelectedTime().isEmpty()){
                getString(R.string.text_nearest)
            } else {
                cartViewModel.getSelectedTime()
            }
        })

        // The change-amount field is shown only while the cash button is checked, because only
        // cash payment needs change.
        requireView().findViewById<RadioGroup>(R.id.paymentRb)
            .setOnCheckedChangeListener { group, checkId ->
                if (checkId == cashViewId) {
                    requireView().findViewById<TextInputLayout>(R.id.oddMoneyET).visibility =
                        View.VISIBLE
                } else {
                    requireView().findViewById<TextInputLayout>(R.id.oddMoneyET).visibility =
                        View.GONE
                }
            }

        // Builds "1 <person>" through "9 <person>", and "10+ <person>" for the last entry, using
        // the localized word for person.
        numberPickerValues.clear()
        (1..10).forEach {
            val symbol = if (it == 10) "+" else ""
            numberPickerValues.add("$it$symbol ${context?.resources?.getString(R.string.person)}")
        }

        // The first label is shown until numberOfPeopleLiveData or the picker sets another one.
        requireView().findViewById<TextView>(R.id.personsNumberTv).text = numberPickerValues[0]
        // A picker that Android re-created with the screen reports to this fragment again.
        (activity?.supportFragmentManager?.findFragmentByTag("time picker") as? NumberPickerDialog)?.valueChangeListener = this

        requireView().findViewById<LinearLayout>(R.id.persons_layout).setOnClickListener {
            openNumberPicker()
        }

        requireView().findViewById<ImageView>(R.id.personsBtn).setOnClickListener {
            openNumberPicker()
        }

        // Submits the order. The button is made unclickable while it runs, and it is turned back
        // on in the finally block unless a Google Pay token is being requested.
        requireView().findViewById<MaterialButton>(R.id.finishOrderBtn).setOnClickListener {
            // Tells the finally block whether the button must stay off until gPaySuccessReceiver
            // turns it on again.
            var tokenRequested = false
            try {
                val city = cartViewModel.selectedCityField.value

                // Ordering is allowed when no city is selected, when the city has no isOrderable,
                // or when its status is not false. Only a status of false leads to the popup
                // branch.
                if (city?.isOrderable?.status != false) {

                    requireView().findViewById<MaterialButton>(R.id.finishOrderBtn).isClickable =
                        false

                    // All three checks run before any message is chosen, so validateFields still
                    // marks and scrolls to the first bad required field even when the phone is
                    // also invalid.
                    val phoneValid =
                        requireView().findViewById<TextInputLayout>(R.id.telephonEd).validatePhone()

                    // getSumm gives "0" when there is no price yet, and that fails the check
                    // unless the minimum sum is zero or less.
                    val orderSumCorrect = getSumm().let { validateOrderSumm(it) }
                    val fieldsValid = validateFields()

                    // Only one message is shown per attempt, in this priority: phone, minimum sum,
                    // required fields.
                    if (!phoneValid || !orderSumCorrect || !fieldsValid) {
                        if (!phoneValid) {
                            scrollToView(
                                requireView().findViewById(R.id.telephonEd)
                            )
                        } else if (!orderSumCorrect) {
                            // The minimum-sum message is built only when domain data exists.
                            // Without it, the click ends with no message.
                            sp.domainData?.let { base ->
                                val minPrice = base.minsum
                                val currency = base.currency
                                val message = resources.getString(
                                    R.string.less_then_min_order
                                ) + " $minPrice $currency"
                                view?.let { it.showMessage(message) }
                            }
                        } else {
                            view?.let {
                                it.showMessage(
                                    R.string.input_obligatory_fields,
                                    MessageType.NEGATIVE
                                )
                            }
                        }

                        return@setOnClickListener
                    }

                    // Google Pay does not order here. The order is made later in
                    // gPaySuccessReceiver, using the token from the result broadcast.
                    if (getPaymentMethod() == PaymentEnum.G_PAY) {
                        cartViewModel.launchToken(
                            requireActivity(),
                            getSumm()
                        )
                        tokenRequested = true
                        return@setOnClickListener
                    }

                    // getOrderObj can throw if no city with an id is selected or there is no
                    // selected date. The catch block below turns that into the required-fields
                    // message.
                    cartViewModel.makeOrder(getOrderObj())
                } else {
                    // In this branch city is non-null and its status is false, so its popup is
                    // shown instead of ordering.
                    val popup = NewsAlertPopup.from(city.isOrderable.popup)
                    val fragmentActivity = requireActivity()
                    val dialog = DialogAlertAction(fragmentActivity, popup)
                    dialog.show()
                }
            } catch (e: Exception) {
                // Any failure while building or sending the order enables the button again, logs
                // the error, marks the required fields and shows the required-fields message.
                requireView().findViewById<MaterialButton>(R.id.finishOrderBtn).isClickable = true
                Timber.e(e, "make order")
                validateFields()
                view?.let {
                    it.showMessage(
                        R.string.input_obligatory_fields,
                        MessageType.NEGATIVE
                    )
                }
            } finally {
                // Left off while a Google Pay token is requested: gPaySuccessReceiver turns it on.
                if (!tokenRequested) requireView().findViewById<MaterialButton>(R.id.finishOrderBtn).isClickable = true
            }
        }

        requireView().findViewById<Button>(R.id.login_to_account).setOnClickListener {
            (activity as MainActivity).navigateToCabinet()
        }

        // Routes the order response. An order with an id clears the cart, then opens the payment
        // url, the 3-D Secure link, or the success screen, checked in that order. An order without
        // an id shows the cannot-create message.
        cartViewModel.orderCallReturn.observe(viewLifecycleOwner, { order ->
            view?.let { view ->
                if (order.id != null) {
                    // The cart is cleared before any payment page opens, so a later cancel
                    // broadcast still finds the order in orderCallReturn but an empty cart.
                    cartViewModel.cleanCart()

                    if (order.url != null) {
                        openCustomTab(
                            requireActivity(),
                            Uri.parse(order.url)
                        )
                    } else {
                        if (order.link3ds != null) {
                            openCustomTab(
                                requireActivity(),
                                Uri.parse(order.link3ds)
                            )
                        } else {
                            // The purchase is logged to both analytics services only on the
                            // direct-success path, using 0.0 when the price is missing or cannot
                            // be read as a Double.
                            try {
                                analytics.logFacebook(
                                    PurchaseLog(
                                        price = order.price?.toDouble() ?: 0.0,
                                        currCode = sp.countryCurrency,
                                        method = order.type
                                    )
                                )

                                analytics.logFirebase(
                                    PurchaseLog(
                                        price = order.price?.toDouble() ?: 0.0,
                                        currCode = sp.countryCurrency,
                                        method = order.type
                                    )
                                )


                                // true tells the success screen that the order went through
                                // without an external payment page, unlike the false sent from
                                // paymentCancelReceiver.
                                Navigation.findNavController(view)
                                    .navigate(
                                        CartFragmentDirections.actionNavigationCartToSuccessOrderFragment(
                                            order.id,
                                            true
                                        )
                                    )
                            } catch (e: Exception) {
                                Timber.e(e, "navigation to order success fragment")
                            }
                        }
                    }
                } else {
                    view?.let {
                        it.showMessage(
                            R.string.can_not_create_order,
                            MessageType.NEGATIVE
                        )
                    }
                }
            }
        })

        // A null value is ignored. true adds the Google Pay button if it is missing, and false
        // removes it.
        cartViewModel.isGPayPossible.observe(viewLifecycleOwner, { canGPay ->
            if (canGPay == null) return@observe

            if (canGPay) {
                addGPayMethod()
            } else {
                removeGPayMethod()
            }
        })


        // Each switch writes straight to the view model. The observers in observeFields then set
        // the same switch back, which keeps the screen and the saved state matching.
        requireView().findViewById<SwitchMaterial>(R.id.dont_call_in_door_switch)
            .setOnCheckedChangeListener { _, isChecked ->
            cartViewModel.setNoring(isChecked)
        }

        requireView().findViewById<SwitchMaterial>(R.id.dont_call_to_confirm_switch)
            .setOnCheckedChangeListener { _, isChecked ->
            cartViewModel.confirmCall(isChecked)
        }

        requireView().findViewById<SwitchMaterial>(R.id.cat_switch)
            .setOnCheckedChangeListener { _, isChecked ->
            cartViewModel.setIHaveACat(isChecked)
        }

        requireView().findViewById<SwitchMaterial>(R.id.dog_switch)
            .setOnCheckedChangeListener { _, isChecked ->
            cartViewModel.setIHaveADog(isChecked)
        }

        requireView().findViewById<SwitchMaterial>(R.id.leave_near_door)
            .setOnCheckedChangeListener { _, isChecked ->
            cartViewModel.setContactLess(isChecked)
        }

        // The map button and the delivery info block share one navigation action.
        val navigateToMap = NavigateToMapAction(this)

        requireView().findViewById<ImageButton>(R.id.delivery_map).setOnClickListener(
            MapClickListener(navigateToMap)
        )

        requireView().findViewById<LinearLayout>(R.id.about_delivery_container).setOnClickListener(
            MapClickListener(navigateToMap)
        )
    }

    /**
     * Collects the order from the view model and the form fields. If a field layout or its
     * editText is absent, toString on null gives the text "null". The boolean options become 1 or
     * 0, and a missing value becomes 0.
     */
    private fun getOrderObj(gpayToken: String = "") = Order(
        locationid = requireNotNull(cartViewModel.selectedCityField.value?.id),
        cat = cartViewModel.iHaveACatLiveData.value?.toInt() ?: 0,
        dog = cartViewModel.iHaveADogLiveData.value?.toInt() ?: 0,
        noring = cartViewModel.isNoringLiveData.value?.toInt() ?: 0,
        underdoor = cartViewModel.contactLessLiveData.value?.toInt() ?: 0,
        nocallback = cartViewModel.confirmCallLiveData.value?.toInt() ?: 0,
        day = requireNotNull(getFormattedDate(cartViewModel.getSelectedDate())),
        time = cartViewModel.getSelectedTime().run {
            // A null or empty time is sent as "". Selected times are sent as they are.
            if (isNullOrEmpty()) "" else this
        },
        paymethod = getPaymentMethod(),
        name = view?.findViewById<TextInputLayout>(R.id.nameEd)?.editText?.text.toString(),
        phone = view?.findViewById<TextInputLayout>(R.id.telephonEd)?.editText?.text.toString(),
        street = view?.findViewById<TextInputLayout>(R.id.streetEd)?.editText?.text.toString(),
        house = view?.findViewById<TextInputLayout>(R.id.buildingEd)?.editText?.text.toString(),
        entrance = view?.findViewById<TextInputLayout>(R.id.entranceEd)?.editText?.text.toString(),
        building = view?.findViewById<TextInputLayout>(R.id.bulkEd)?.editText?.text.toString(),
        apartment = view?.findViewById<TextInputLayout>(R.id.flatEd)?.editText?.text.toString(),
        floor = view?.findViewById<TextInputLayout>(R.id.floorEd)?.editText?.text.toString(),
        change = view?.findViewById<TextInputLayout>(R.id.oddMoneyET)?.editText?.text.toString(),
        person = cartViewModel.numberOfPeopleLiveData.value?.parsePersonsQuantityToNumber()
            .toString(),
        comment = view?.findViewById<TextInputLayout>(R.id.commentEt)?.editText?.text.toString(),
        order = getOrder(),
        summ = getSumm(),
        googlepay = gpayToken
    )

    /**
     * Rebuilds the payment RadioGroup from scratch for the given payment-type code. Every button
     * gets the same height, top margin and side padding, and the cash button comes first and
     * starts checked.
     */
    private fun generatePayMethods(cashTypeCode: Int) {
        requireView().findViewById<RadioGroup>(R.id.paymentRb).removeAllViews()
        val itemSize = resources.getDimensionPixelOffset(R.dimen.cart_default_field_height_size)
        // One params object is shared by all buttons, which works because all of them use the same
        // values.
        val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemSize)
        val topSpace =
            resources.getDimensionPixelOffset(R.dimen.spacing_recycler_category)
        val startPadding =
            resources.getDimensionPixelOffset(R.dimen.spacing_end)
        params.setMargins(0, topSpace, 0, 0)
        val list = createCashTypeList(cashTypeCode)
        list.forEachIndexed { _, btn ->
            btn.layoutParams = params
            btn.setPadding(startPadding, 0, startPadding, 0)
            requireView().findViewById<RadioGroup>(R.id.paymentRb).addView(btn)
        }
    }

    /**
     * The lookup by gpayViewId makes this idempotent. createCashTypeList may have already added
     * the button when isGPayPossible was true.
     */
    private fun addGPayMethod() {
        val added: RadioButton? = requireView().findViewById<RadioGroup>(R.id.paymentRb)
            .findViewById(gpayViewId)
        if (added != null) return
        val itemSize = resources.getDimensionPixelOffset(R.dimen.cart_default_field_height_size)
        val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemSize)
        val topSpace =
            resources.getDimensionPixelOffset(R.dimen.spacing_recycler_category)
        val startPadding =
            resources.getDimensionPixelOffset(R.dimen.spacing_end)
        params.setMargins(0, topSpace, 0, 0)
        val btn = createGooglePayButton()
        btn.layoutParams = params
        btn.setPadding(startPadding, 0, startPadding, 0)
        requireView().findViewById<RadioGroup>(R.id.paymentRb).addView(btn)
    }

    private fun removeGPayMethod() {
        val gPayBtn = requireView().findViewById<RadioGroup>(R.id.paymentRb).findViewById<RadioButton>(gpayViewId)
        requireView().findViewById<RadioGroup>(R.id.paymentRb).removeView(gPayBtn)
    }

    /**
     * Builds the buttons allowed by the code. For example, CASH_CARD_OFFLINE gives cash and
     * terminal. A code that matches no CashType gives no cash or card buttons, so only Google Pay
     * can be added.
     */
    private fun createCashTypeList(cashTypeCode: Int): List<RadioButton> {
        val items = mutableListOf<RadioButton>()

        when (cashTypeCode) {
            CashType.CASH.type -> {
                items.add(createCashButton())
            }
            CashType.CASH_CARD_ONLINE.type -> {
                items.add(createCashButton())
                items.add(createOnlinePayButton())
            }
            CashType.CASH_CARD_OFFLINE.type -> {
                items.add(createCashButton())
                items.add(createTerminalPayButton())
            }
            CashType.CASH_CARD_ONLINE_CARD_OFFLINE.type -> {
                items.add(createCashButton())
                items.add(createOnlinePayButton())
                items.add(createTerminalPayButton())
            }
        }

        // Google Pay is included only if isGPayPossible already holds true. A later true value is
        // handled by addGPayMethod.
        if (cartViewModel.isGPayPossible.value == true) {
            items.add(createGooglePayButton())
        }

        return items
    }

    /**
     * Each button is inflated from the same radiobtn layout and differs only in its fixed id and
     * text.
     */
    fun createCashButton(): RadioButton {
        val btn = LayoutInflater.from(context).inflate(
            R.layout.radiobtn,
            null
        ) as RadioButton
        btn.id = cashViewId
        btn.text = resources.getString(R.string.cart_payment_type_cash)
        // Cash is checked by default, so a freshly built group always has a checked button
        // whenever cash is offered.
        btn.isChecked = true
        return btn
    }

    fun createGooglePayButton(): RadioButton {
        val btn = LayoutInflater.from(context).inflate(
            R.layout.radiobtn,
            null
        ) as RadioButton
        btn.id = gpayViewId
        btn.text = resources.getString(R.string.cart_payment_type_gpay)
        return btn
    }

    fun createOnlinePayButton(): RadioButton {
        val btn = LayoutInflater.from(context).inflate(
            R.layout.radiobtn,
            null
        ) as RadioButton
        btn.id = onlineViewId
        btn.text = resources.getString(R.string.cart_payment_type_card)
        return btn
    }

    fun createTerminalPayButton(): RadioButton {
        val btn = LayoutInflater.from(context).inflate(
            R.layout.radiobtn,
            null
        ) as RadioButton
        btn.id = terminalViewId
        btn.text = resources.getString(R.string.cart_offline_payment_type_card)
        return btn
    }

    /**
     * Sets the hints in code on every onStart, using the current resources.
     */
    private fun setHintDinamicalyToEditText() {
        requireView().findViewById<TextInputLayout>(R.id.nameEd).hint =
            resources.getString(R.string.name)
        requireView().findViewById<TextInputLayout>(R.id.telephonEd).hint =
            resources.getString(R.string.phone)
        requireView().findViewById<TextInputLayout>(R.id.streetEd).hint =
            resources.getString(R.string.cart_street_hint)
        requireView().findViewById<TextInputLayout>(R.id.buildingEd).hint =
            resources.getString(R.string.cart_house_hint)
        requireView().findViewById<TextInputLayout>(R.id.entranceEd).hint =
            resources.getString(R.string.cart_entrance_hint)
        requireView().findViewById<TextInputLayout>(R.id.bulkEd).hint =
            resources.getString(R.string.cart_bulk_hint)
        requireView().findViewById<TextInputLayout>(R.id.flatEd).hint =
            resources.getString(R.string.cart_flat_hint)
        requireView().findViewById<TextInputLayout>(R.id.floorEd).hint =
            resources.getString(R.string.cart_floor_hint)
        requireView().findViewById<TextInputLayout>(R.id.oddMoneyET).hint =
            resources.getString(R.string.cart_odd_money_hint)
        requireView().findViewById<TextInputLayout>(R.id.commentEt).hint =
            resources.getString(R.string.cart_comment_hint)
    }

    /**
     * Copies every form value into the view model. onStop calls it, so the form survives a stop
     * and start.
     */
    private fun saveData() {
        with(cartViewModel) {
            setName(requireView().findViewById<TextInputLayout>(R.id.nameEd).editText?.text.toString())
            setPhone(
                requireView().findViewById<TextInputLayout>(R.id.telephonEd).editText?.text.toString())
            setStreet(
                requireView().findViewById<TextInputLayout>(R.id.streetEd).editText?.text.toString())
            setBuilding(
                requireView().findViewById<TextInputLayout>(R.id.buildingEd).editText?.text.toString())
            setEntrance(
                requireView().findViewById<TextInputLayout>(R.id.entranceEd).editText?.text.toString())
            setBulk(
                requireView().findViewById<TextInputLayout>(R.id.bulkEd).editText?.text.toString())
            setFlat(
                requireView().findViewById<TextInputLayout>(R.id.flatEd).editText?.text.toString())
            setFloor(
                requireView().findViewById<TextInputLayout>(R.id.floorEd).editText?.text.toString())
            // The payment method is saved as a PaymentEnum taken from the checked button id.
            setPayMethod(getPaymentMethod())
            setChange(
                requireView().findViewById<TextInputLayout>(R.id.oddMoneyET).editText?.text.toString())
            setComment(
                requireView().findViewById<TextInputLayout>(R.id.commentEt).editText?.text.toString())
            setNumberOfPeople(
                requireView().findViewById<TextView>(R.id.personsNumberTv).text.toString())
        }
    }

    /**
     * Binds each view model field to its view. It is called from onStart, and each emission
     * overwrites what the view shows.
     */
    private fun observeFields() {
        with(cartViewModel) {
            nameLiveData.observe(viewLifecycleOwner, {
                requireView().findViewById<TextInputLayout>(R.id.nameEd).editText?.setTextWithNull(
                    it
                )
            })
            phoneLiveData.observe(viewLifecycleOwner, {
                requireView().findViewById<TextInputLayout>(R.id.telephonEd).editText
                    ?.setTextWithNull(it)
            })
            confirmCallLiveData.observe(viewLifecycleOwner, {
                requireView().findViewById<SwitchMaterial>(R.id.dont_call_to_confirm_switch).isChecked =
                    it
            })
            // City changes are handled by a separate observer that gets both the view model and
            // this fragment.
            selectedCityField.observe(viewLifecycleOwner, CityLocationObserver(cartViewModel, this@CartFragment))
            streetLiveData.observe(viewLifecycleOwner, {
                requireView().findViewById<TextInputLayout>(R.id.streetEd).editText
                    ?.setTextWithNull(it)
            })
            buildingLiveData.observe(viewLifecycleOwner, {
                requireView().findViewById<TextInputLayout>(R.id.buildingEd).editText
                    ?.setTextWithNull(it)
            })
            entranceLiveData.observe(viewLifecycleOwner, {
                requireView().findViewById<TextInputLayout>(R.id.entranceEd).editText
                    ?.setTextWithNull(it)
            })
            bulkLiveData.observe(viewLifecycleOwner, {
                requireView().findViewById<TextInputLayout>(R.id.bulkEd).editText
                    ?.setTextWithNull(it)
            })
            flatLiveData.observe(viewLifecycleOwner, {
                requireView().findViewById<TextInputLayout>(R.id.flatEd).editText
                    ?.setTextWithNull(it)
            })
            floorLiveData.observe(viewLifecycleOwner, {
                requireView().findViewById<TextInputLayout>(R.id.floorEd).editText
                    ?.setTextWithNull(it)
            })
            isNoringLiveData.observe(viewLifecycleOwner, {
                requireView().findViewById<SwitchMaterial>(R.id.dont_call_in_door_switch).isChecked =
                    it
            })
            contactLessLiveData.observe(viewLifecycleOwner, {
                requireView().findViewById<SwitchMaterial>(R.id.leave_near_door).isChecked =
                    it
            })
            // The enum's type value is used as a child index in paymentRb. For example, type 1
            // checks the second button. If that child is missing or is not a RadioButton, the
            // check stays unchanged.
            payMethodLiveData.observe(viewLifecycleOwner, {
                val currentBtn = requireView().findViewById<RadioGroup>(R.id.paymentRb).getChildAt(it.type)
                if (currentBtn is RadioButton) {
                    requireView().findViewById<RadioGroup>(R.id.paymentRb).clearCheck()
                    currentBtn.isChecked = true
                }
            })
            changeLiveData.observe(viewLifecycleOwner, {
                requireView().findViewById<TextInputLayout>(R.id.oddMoneyET).editText
                    ?.setTextWithNull(it)
            })
            // The stored text is shown as it is, so the default "1" from setAllFieldsDefaultValues
            // appears without the person word.
            numberOfPeopleLiveData.observe(viewLifecycleOwner, {
                requireView().findViewById<TextView>(R.id.personsNumberTv).text = it
            })
            commentLiveData.observe(viewLifecycleOwner, {
                requireView().findViewById<TextInputLayout>(R.id.commentEt).editText
                    ?.setTextWithNull(it)
            })
            iHaveACatLiveData.observe(viewLifecycleOwner, {
                requireView().findViewById<SwitchMaterial>(R.id.cat_switch).isChecked = it
            })
            iHaveADogLiveData.observe(viewLifecycleOwner, {
                requireView().findViewById<SwitchMaterial>(R.id.dog_switch).isChecked = it
            })
        }
    }

    /**
     * Opens the picker on the current number of persons, tagged "time picker" so that setup can
     * find it again after re-creation.
     */
    private fun openNumberPicker() {
        val persCount: Int? = cartViewModel.numberOfPeopleLiveData.value?.let {
            var num = it.parsePersonsQuantityToNumber()
            // Counts above 10 start the picker at 1. For example, "10+ person" parses to 10 and is
            // kept, while a missing or unparsable value also starts at 1.
            if (num != null && num > 10) num = 1
            num
        }
        NumberPickerDialog(numberPickerValues, persCount ?: 1).apply {
            valueChangeListener = this@CartFragment
            this@CartFragment.activity?.supportFragmentManager?.let {
                show(it, "time picker")
            }
        }

    }

    // Takes the leading part of the text up to the end of the first number.
    private fun String.parsePersonsQuantityToNumber(): Int? {
        // Takes the text from its start up to the end of the first run of digits. For example,
        // "10+ person" gives "10", which becomes 10, and "3 person" gives 3. "x5" gives "x5",
        // which does not parse, so the result is null, and text with no digits also gives null.
        val substring: String? = Regex("\\d+").find(this)?.run {
            val start = range.last + 1
            substring(0, start)
        }

        return substring?.toIntOrNull()
    }

    /**
     * Returns true only when the sum parses and is at least the domain's minimum sum. For example,
     * "350.0" against a minimum of 300 gives true. Missing domain data, a missing minimum or a
     * parse failure all leave it false.
     */
    private fun validateOrderSumm(summ: String): Boolean {
        var orderSumCorrect = false

        try {
            val sum = summ.toDouble()
            val base = sp.domainData
            base?.minsum?.toDouble()?.let {
                orderSumCorrect = sum >= it
            }
        } catch (e: Exception) {
            Timber.e(e, "validateOrderSum")
        }

        return orderSumCorrect
    }

    /**
     * Only the non-null parts of the address overwrite the view model fields, and a null address
     * changes nothing.
     */
    private fun fillAddressInfo(address: Address?) {
        with(cartViewModel) {
            address?.let {
                address.street?.let { setStreet(it) }
                address.house?.let { setBuilding(it) }
                address.entrance?.let { setEntrance(it) }
                address.building?.let { setBulk(it) }
                address.apartment?.let { setFlat(it) }
                address.floor?.let { setFloor(it) }
            }
        }
    }

    /**
     * The login and phone are copied only when they are not blank, so values the user already
     * entered are kept otherwise. The login prompt is shown only when there is no user.
     */
    private fun fillUserInfo(user: User?) {
        user?.let {
            if (!user.login.isNullOrBlank()) cartViewModel.setName(user.login)
            if (!user.phone.isNullOrBlank()) cartViewModel.setPhone(user.phone)
        }

        if (user == null) {
            requireView().findViewById<LinearLayout>(R.id.login_navigation_block).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.login_navigation_block).visibility =
                View.GONE
        }
    }

    /**
     * Shows the empty state, hides the price card and resets every form value through the view
     * model, and the observers then clear the views.
     */
    private fun setEmptyCart() {
        requireView().findViewById<ConstraintLayout>(R.id.empty_cart).visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.layoutIfCartWithData).visibility =
            View.GONE
        requireView().findViewById<MaterialCardView>(R.id.price_container).visibility = View.GONE
        setAllFieldsDefaultValues()
    }

    /**
     * Writes empty text, false and a count of "1" to the view model fields. The on-screen fields
     * follow through the observeFields observers.
     */
    private fun setAllFieldsDefaultValues() {
        cartViewModel.setName("")
        cartViewModel.setPhone("")
        cartViewModel.confirmCall(false)
        cartViewModel.setStreet("")
        cartViewModel.setBuilding("")
        cartViewModel.setEntrance("")
        cartViewModel.setBulk("")
        cartViewModel.setFlat("")
        cartViewModel.setFloor("")
        cartViewModel.setNoring(false)
        cartViewModel.setContactLess(false)
        cartViewModel.setChange("")
        cartViewModel.setNumberOfPeople("1")
        cartViewModel.setComment("")
        cartViewModel.setIHaveACat(false)
        cartViewModel.setIHaveADog(false)
    }

    /**
     * Shows the cart layout and price card, passes the new list to the adapter and replaces the
     * swipe helper.
     */
    private fun setFullCart(listOfProducts: List<Product>) {
        requireView().findViewById<ConstraintLayout>(R.id.empty_cart).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.layoutIfCartWithData).visibility =
            View.VISIBLE
        requireView().findViewById<MaterialCardView>(R.id.price_container).visibility = View.VISIBLE
        (requireView().findViewById<RecyclerView>(R.id.cartRv).adapter as CartAdapter).updateData(
            listOfProducts
        )
        // Swiping left or right removes the product. Dragging is off because the drag flags are 0
        // and onMove returns false. The helper of an earlier list is detached first.
        swipeHelper?.attachToRecyclerView(null)
        // The new helper is attached to cartRv right after it is built and is kept in swipeHelper
        // for the next call.
        swipeHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(
            0,
            ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        ) {
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                return false
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // A position with no product makes getProductOnPosition return null, and then the
                // swipe removes nothing.
                val itemPosition = viewHolder.adapterPosition
                val cartAdapter = requireView().findViewById<RecyclerView>(R.id.cartRv).adapter as CartAdapter
                cartAdapter.getProductOnPosition(itemPosition)?.let { cartViewModel.removeFromCart(it) }

            }
        }).apply { attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.cartRv)) }
    }


    /**
     * Stops at the first invalid required field and scrolls to it, so the fields after it are not
     * checked in that pass.
     */
    private fun validateFields(): Boolean {
        requiredFields.forEach {
            val layout = requireView().findViewById<TextInputLayout>(it)
            if (!layout.validateEditText(layout.editText?.text)) {
                scrollToView(layout)
                return false
            }
        }
        return true
    }

    /**
     * The scroll target is the top of the field's grandparent plus the field's own bottom. For
     * example, 800 + 120 scrolls to 920. The field then takes focus and the keyboard is hidden.
     */
    private fun scrollToView(view: View) {
        val deltaY = (view.parent.parent as View).top + view.bottom
        requireView().findViewById<NestedScrollView>(R.id.content_scroll)
            .smoothScrollTo(0, deltaY)
        view.requestFocus()
        hideKeyboard(view, activity)
    }

    /**
     * Hides the soft keyboard using the view's window token. Nothing happens when the view, the
     * activity or the service is missing.
     */
    private fun hideKeyboard(view: View?, activity: Activity?) {
        view?.let {
            val imm: InputMethodManager? =
                activity?.getSystemService(Activity.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Formats as month/day/four-digit year with zero padding, so the 7th day of March is written
     * 03/07 followed by the year. A null date gives null, which getOrderObj rejects with
     * requireNotNull.
     */
    private fun getFormattedDate(time: LocalDateTime?): String? {
        val formatter: DateTimeFormatter = DateTimeFormatter.ofPattern("MM/dd/yyyy")
        return time?.format(formatter)
    }

    /**
     * Gives "" when cartList has never emitted. Otherwise the view model builds the JSON from its
     * cart list.
     */
    private fun getOrder(): String {
        return if (cartViewModel.cartList.value != null) cartViewModel.makeJsonFromCartList() else ""
    }

    /**
     * Gives "0" when no price has been emitted.
     */
    private fun getSumm(): String {
        return cartViewModel.prise.value?.toString() ?: "0"
    }

    /**
     * Maps the checked button id to a PaymentEnum. When nothing is checked, the id is -1 and the
     * method falls back to CASH, as it does for any unknown id.
     */
    private fun getPaymentMethod(): PaymentEnum {
        return when (requireView().findViewById<RadioGroup>(R.id.paymentRb).checkedRadioButtonId) {
            cashViewId -> PaymentEnum.CASH
            onlineViewId -> PaymentEnum.CART_ONLINE
            terminalViewId -> PaymentEnum.CART_DELIVERY
            gpayViewId -> PaymentEnum.G_PAY
            else -> PaymentEnum.CASH
        }
    }

    /**
     * Opens the payment page in a custom tab with PAYMENT_CODE as the request code. Any exception
     * falls back to a plain view intent for the same uri.
     */
    private fun openCustomTab(activity: Activity, uri: Uri) {
        try {
            val builder = CustomTabsIntent.Builder().build()
            builder.intent.data = uri
            activity.startActivityForResult(builder.intent, PAYMENT_CODE)
        } catch(e: Exception) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
    }
}

/**
 * Maps true to 1 and false to 0.
 */
private fun Boolean.toInt() = if (this) 1 else 0
