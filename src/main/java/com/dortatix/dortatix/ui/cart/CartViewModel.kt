/*
 * Holds the state of the cart and checkout screen as LiveData: the cart contents and their total,
 * the delivery address and contact fields, the chosen city, and the delivery date and time slot
 * lists. Loading and cart edits run on ioScope and publish through postValue, while the setters
 * are called from the UI and write with setValue. Picking a city builds fifteen delivery dates,
 * and the time slots for a chosen date come from that city's opening hours. A Google Pay payment
 * needs setupGPay first, then launchToken, then resolveGPayResult on the activity result, before
 * makeOrder sends the order.
 */
package com.dortatix.dortatix.ui.cart

import android.app.Activity
import android.content.Intent
import android.util.Base64

import androidx.lifecycle.MutableLiveData

import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentsClient
import com.dortatix.dortatix.FirebaseLogs
import com.dortatix.dortatix.GPayUtils
import com.dortatix.dortatix.OrderLog
import com.dortatix.dortatix.R
import com.dortatix.dortatix.data.DataResult
import com.dortatix.dortatix.data.model.Address
import com.dortatix.dortatix.data.model.NetworkOrder
import com.dortatix.dortatix.data.model.User
import com.dortatix.dortatix.data.repositories.AuthorityRepository
import com.dortatix.dortatix.data.repositories.GoodsRepository
import com.dortatix.dortatix.data.repositories.OrderRepository
import com.dortatix.dortatix.ui.BaseViewModel
import com.dortatix.dortatix.ui.MessageType
import com.dortatix.dortatix.ui.SingleLiveEvent
import com.dortatix.dortatix.ui.models.CityLocation
import com.dortatix.dortatix.ui.models.Order
import com.dortatix.dortatix.ui.models.PaymentEnum
import com.dortatix.dortatix.ui.models.Product

import java.time.LocalDateTime

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

class CartViewModel(repository: GoodsRepository,
                    authorizeRepository: AuthorityRepository,
                    private val orderRepository: OrderRepository,
                    internal val gPayUtils: GPayUtils,
                    private val firebaseLogs: FirebaseLogs) : BaseViewModel(repository, authorizeRepository) {

    /**
     * Starts true and is only ever lowered: setupGPay ANDs the availability check into it or sets
     * it to false, and nothing sets it back to true.
     */
    val isGPayPossible = MutableLiveData(true)

    val deliveryDates = MutableLiveData<List<LocalDateTime>>()
    val deliveryTimes = MutableLiveData<List<String>>()
    /**
     * Index into deliveryDates; initDeliveryDates resets it to 0, the first date.
     */
    val deliveryDateIndex = MutableLiveData<Int>()
    /**
     * Index into deliveryTimes; getSelectedTime treats -1 as no time chosen.
     */
    val deliveryTimeIndex = MutableLiveData<Int>()

    private var paymentsClient: PaymentsClient? = null
    val cartList = MutableLiveData<List<Product>>()
    val prise = MutableLiveData<Double>()
    val orderCallReturn = SingleLiveEvent<NetworkOrder>()
    val user = SingleLiveEvent<User>()
    val userAddress = MutableLiveData<Address>()
    val cities = MutableLiveData<List<CityLocation>>()
    val selectedCityField = MutableLiveData<CityLocation>()
    var streetLiveData = MutableLiveData<String>()
    var buildingLiveData = MutableLiveData<String>()
    var entranceLiveData = MutableLiveData<String>()
    var bulkLiveData = MutableLiveData<String>()
    var flatLiveData = MutableLiveData<String>()
    var floorLiveData = MutableLiveData<String>()
    var dateLiveData = MutableLiveData<String>()
    var timeLiveData = MutableLiveData<String>()
    var isNoringLiveData = MutableLiveData<Boolean>()
    var contactLessLiveData = MutableLiveData<Boolean>()
    var payMethodLiveData = MutableLiveData<PaymentEnum>()
    var changeLiveData = MutableLiveData<String>()
    var numberOfPeopleLiveData = MutableLiveData<String>()
    var commentLiveData = MutableLiveData<String>()
    var nameLiveData = MutableLiveData<String>()
    var phoneLiveData = MutableLiveData<String>()
    var confirmCallLiveData = MutableLiveData<Boolean>()
    var iHaveACatLiveData = MutableLiveData<Boolean>()
    var iHaveADogLiveData = MutableLiveData<Boolean>()

    fun getNow(): LocalDateTime = LocalDateTime.now()
    fun getSelectedDate(): LocalDateTime {
        // With no dates loaded, or a date index that is null (read as 0), this falls back to the
        // current moment.
        return if (deliveryDates.value.isNullOrEmpty()) getNow()
        else deliveryDates.value?.get(deliveryDateIndex.value ?: 0) ?: getNow()
    }

    fun getSelectedTime(): String {
        // Returns "" for index -1 or an empty list; otherwise a null index reads as the first
        // slot.
        return if (deliveryTimeIndex.value == -1 || deliveryTimes.value.isNullOrEmpty()) {
            ""
        } else deliveryTimes.value?.get(deliveryTimeIndex.value ?: 0) ?: ""
    }

    fun initDeliveryDates() {
        // The earliest date is two hours from now, and each later entry is that same time of day 1
        // to 14 days on, fifteen dates in all.
        val now = getNow().plusMinutes(120L)
        val dates = mutableListOf(
            now,
            now.plusDays(1L),
            now.plusDays(2L),
            now.plusDays(3L),
            now.plusDays(4L),
            now.plusDays(5L),
            now.plusDays(6L),
            now.plusDays(7L),
            now.plusDays(8L),
            now.plusDays(9L),
            now.plusDays(10L),
            now.plusDays(11L),
            now.plusDays(12L),
            now.plusDays(13L),
            now.plusDays(14L))
        deliveryDates.postValue(dates)
        deliveryDateIndex.postValue(0)
    }

    fun initDeliveryTime(forDay: LocalDateTime) {
        ioScope.launch {
            val times = mutableListOf<String>()
            // A 120-minute lead time is applied only when the requested day is the same day of the
            // year as now plus two hours; for other days now stays null and slots start at
            // workStart.
            val now = if (forDay.dayOfYear == getNow().plusMinutes(120L).dayOfYear) {
                getNow().plusMinutes(120L)
            } else null

            // first slot is two hours after the city's opening time
            val workStart = getSelectedCity()?.start?.split(":")?.let {
                val hourStart = it[0].toIntOrNull()
                val minutesStart = it[1].toIntOrNull()
                if (hourStart != null && minutesStart != null) (hourStart + 2) * 60 + minutesStart else null
            } ?: 12 * 60
            // Closing time in minutes since midnight, with no two-hour offset; with no city or an
            // unparsable value it is 23:50, which is 1430.
            val workEnd = getSelectedCity()?.end?.split(":")?.let {
                val hourEnd = it[0].toIntOrNull()
                val minuteEnd = it[1].toIntOrNull()
                if (hourEnd != null && minuteEnd != null) hourEnd * 60 + minuteEnd else null
            } ?: 23 * 60 + 50

            val startTime = if (now != null) {
                val nowTime = now.hour * 60 + now.minute
                // A leading "" entry is added when the current time falls inside working hours.
                // With start "10:00" and end "22:00", workStart is 720 and workEnd is 1320; at
                // nowTime 967 (16:07) it falls in 721 until 1320, so "" comes first and slots
                // begin at 967.
                if (nowTime >= workStart) {
                    if (workEnd < workStart && nowTime > workStart) {
                        times.add("")
                    } else if (nowTime in workStart + 1 until workEnd) {
                        times.add("")
                    }
                    nowTime
                } else {
                    // Before workStart, an overnight schedule still counts as open if nowTime is
                    // below the closing time, which past midnight is a small number; the slots
                    // then begin at workStart.
                    if (workEnd < workStart && nowTime < workEnd) {
                        times.add("")
                    } else if (nowTime in workStart + 1 until workEnd) {
                        times.add("")
                    }
                    workStart
                }
            } else workStart
            // For an overnight schedule (e.g. 18:00 to 02:00, workEnd 120 < workStart 1200) the
            // slots end at 23:45, which is 1425, so none cross midnight.
            val endTime = if (workEnd < workStart) {//если закрытие после полуночи
                23 * 60 + 45
            } else {
                workEnd
            }

            // Rounds the start down to a quarter hour, so 967 becomes 960, and the first slot,
            // 16:00, can be up to 14 minutes before nowTime. The loop keeps adding 15 minutes
            // while the value stays at or below endTime.
            for (i in startTime - startTime % 15..endTime step 15) {
                val hours: Int = i / 60
                val minutes: Int = i % 60
                // Hours are not zero-padded, so 540 prints "9:00", and minute values other than 0
                // are always 15, 30 or 45.
                times.add("${hours}:${if (minutes == 0) "00" else minutes}")
            }

            deliveryTimes.postValue(times)
        }
    }

    fun getSelectedCity() = selectedCityField.value

    fun setSelectedCity(city: CityLocation) {
        // The dates are rebuilt on each city change. Because this uses setValue, it must run on
        // the main thread, which is why loadCities switches dispatcher before calling it.
        selectedCityField.value = city
        initDeliveryDates()
    }

    fun setStreet(street : String) {
        streetLiveData.value = street
    }

    fun setBuilding(building : String) {
        buildingLiveData.value = building
    }

    fun setEntrance(entrance : String) {
        entranceLiveData.value = entrance
    }

    fun setBulk(bulk : String) {
        bulkLiveData.value = bulk
    }

    fun setFlat(flat : String) {
        flatLiveData.value = flat
    }

    fun setFloor(floor : String) {
        floorLiveData.value = floor
    }

    fun setNoring(isNoring : Boolean) {
        isNoringLiveData.value = isNoring
    }

    fun setContactLess(contactLess : Boolean) {
        contactLessLiveData.value = contactLess
    }

    fun setPayMethod(payMethod: PaymentEnum) {
        payMethodLiveData.value = payMethod
    }

    fun setChange(change : String) {
        changeLiveData.value = change
    }

    fun setNumberOfPeople(people : String) {
        numberOfPeopleLiveData.value = people
    }

    fun setComment(comment : String) {
        commentLiveData.value = comment
    }

    fun setName(name: String) {
        nameLiveData.value = name
    }

    fun setPhone(phone: String) {
        phoneLiveData.value = phone
    }

    fun confirmCall(isConfirmCall: Boolean) {
        confirmCallLiveData.value = isConfirmCall
    }

    fun setIHaveACat(iHaveACat : Boolean) {
        iHaveACatLiveData.value = iHaveACat
    }

    fun setIHaveADog(iHaveADog : Boolean) {
        iHaveADogLiveData.value = iHaveADog
    }

    fun setupGPay(activity: Activity) {
        // The availability check runs only for a non-null client, and its result is ANDed with the
        // current flag, so an earlier false is kept.
        val client = gPayUtils.createPaymentsClient(activity)
        if (client != null) {
            ioScope.launch {
                val response = gPayUtils.possiblyShowGooglePayButton(client)
                isGPayPossible.postValue(isGPayPossible.value == true && response)
            }
        }
        // The client is stored even though the check is still running in the background;
        // launchToken depends only on the client not being null.
        paymentsClient = client
        if (paymentsClient == null) {
            isGPayPossible.postValue(false)
        }
    }

    fun launchToken(activity: Activity, price: String) {
        // setupGPay must have produced a client before this call.
        if (paymentsClient == null) {
            throw RuntimeException("Payment Client is not set")
        }

        val city = selectedCityField.value
        // The selected city supplies public_ and pmsystem to gPayUtils before the request JSON is
        // built, so this must come before getPaymentDataObject.
        gPayUtils.setPublic(city?.public_ ?: "", city?.pmsystem ?: "")

        val paymentDataRequestJson = gPayUtils.getPaymentDataObject(price)
        if (paymentDataRequestJson != null) {
            val request = gPayUtils.getPaymentDataRequest(paymentDataRequestJson)
            paymentsClient?.loadPaymentData(request)?.also {
                // AutoResolveHelper delivers the outcome to the activity's onActivityResult with
                // request code 991; the activity must match that code and pass the Intent to
                // resolveGPayResult.
                AutoResolveHelper.resolveTask(it, activity, 991)
            }
        }
    }

    /**
     * Extracts the payment token from the returned Intent and Base64-encodes it with
     * Base64.DEFAULT. A null Intent, or an Intent with no PaymentData, gives "".
     */
    fun resolveGPayResult(data: Intent?): String {
        val paymentData = data?.let { PaymentData.getFromIntent(it) }
        return paymentData?.let {
            val resStr = gPayUtils.resolvePaymentDataToken(it)
            Base64.encodeToString(resStr?.toByteArray(), Base64.DEFAULT) ?: ""
        } ?: ""
    }

    fun loadUserData() {
        ioScope.launch {
            // The locally stored user is posted first so the form can fill at once. The server
            // copy, fetched with its id and auth method, is then posted as a second user event.
            val userLocal = authorizeRepository.getUserLocalData()
            when (userLocal) {
                is DataResult.Success -> {
                    user.postValue(userLocal.data)
                    val id = userLocal.data.id
                    val method = userLocal.data.myAuthMethod
                    val result = authorizeRepository.getUserInfo(id, method)
                    when (result) {
                        is DataResult.Success -> {
                            val address = result.data.adr
                            // Only the first saved address is used; with none, userAddress is
                            // cleared with null.
                            if (address != null && address.isNotEmpty()) {
                                userAddress.postValue(address.first())
                            } else {
                                userAddress.postValue(null)
                            }
                            user.postValue(result.data)
                        }
                        is DataResult.Error -> {
                            // Any failure, whether local or remote, clears both user and
                            // userAddress.
                            user.postValue(null)
                            userAddress.postValue(null)
                        }
                    }
                }
                is DataResult.Error -> {
                    user.postValue(null)
                    userAddress.postValue(null)
                }
            }
        }
    }

    fun loadCart() {
        ioScope.launch {
            val cartProducts = goodsRepository.getProductsInCart()
            cartList.postValue(cartProducts)
            // The total is recomputed from the same list each time, so cartList and prise stay in
            // step.
            prise.postValue(calcPrise(cartProducts))
        }
    }

    private fun calcPrise(productsInCart: List<Product>): Double {
        var result = 0.0
        for (prod in productsInCart) {
            // Sums price times quantity. For example, 2 × 150.0 plus 1 × 99.5 gives 399.5.
            result += prod.price!!.toDouble() * prod.quantity
        }
        return result
    }

    fun plusToCart(product: Product) {
        ioScope.launch {
            val result = goodsRepository.addProductToCart(product)
            when (result) {
                is DataResult.Success -> loadCart()
                is DataResult.Error -> showInfoMessage.postValue(R.string.errorMessage to MessageType.NEGATIVE)
            }
        }
    }

    fun minusFromCart(product: Product) {
        ioScope.launch {
            val result = goodsRepository.minusFromCart(product)
            when (result) {
                is DataResult.Success -> loadCart()
                is DataResult.Error -> showInfoMessage.postValue(R.string.errorMessage to MessageType.NEGATIVE)
            }
        }
    }

    fun removeFromCart(product: Product) {
        ioScope.launch {
            val result = goodsRepository.removeFromCart(product)
            when (result) {
                is DataResult.Success -> loadCart()
                is DataResult.Error -> showInfoMessage.postValue(R.string.errorMessage to MessageType.NEGATIVE)
            }
        }
    }

    fun makeOrder(order: Order, isGpay: Boolean = false) {
        val orderLog = OrderLog()
        // The events are logged before the request is sent, so they are recorded whether or not
        // the order succeeds.
        firebaseLogs.logFacebook(orderLog)
        firebaseLogs.logFirebase(orderLog)

        ioScope.launch {
            val result = orderRepository.makeOrder(order)
            when (result) {
                is DataResult.Success -> {
                    // The returned NetworkOrder gets the local total and a payment type of "card"
                    // or "cash" before observers receive it.
                    result.data.price = order.summ
                    result.data.type = if (isGpay) "card" else "cash"
                    orderCallReturn.postValue(result.data)
                }
                is DataResult.Error -> {
                    Timber.e(result.exception)
                    showInfoMessage.postValue(R.string.errorMessage to MessageType.NEGATIVE)
                }
            }
        }
    }

    /**
     * Builds a JSON object that maps each product id, as a string key, to its quantity. For
     * example, ids 5 and 7 with quantities 2 and 1 give {"5":2,"7":1}. An empty or unloaded cart
     * gives "{}".
     */
    fun makeJsonFromCartList(): String {
        val result = StringBuilder()
        result.append("{")
        cartList.value?.let {
            it.forEach {
                result.append("\"${it.id}\":${it.quantity},")
            }
        }
        // The trailing comma left by the loop is replaced with the closing brace.
        if (result.endsWith(",")) {
            result.replace(result.length - 1, result.length, "}")
        } else {
            result.append("}")
        }
        return result.toString()
    }

    fun loadCities() {
        ioScope.launch {
            val loadedCites = goodsRepository.getLocations()
            cities.postValue(loadedCites)
        }
    }

    fun loadCities(selectedCityId: Int) {
        ioScope.launch {
            val loadedCites = goodsRepository.getLocations()
            cities.postValue(loadedCites)
            // City ids are strings, so each is parsed as an Int for the match; if no city matches,
            // the selection is left unchanged.
            val selectedCity = loadedCites.firstOrNull { it.id.toIntOrNull() == selectedCityId }
            selectedCity?.let {
                // This switches to the main thread because setSelectedCity writes LiveData with
                // setValue.
                withContext(Dispatchers.Main) {
                    setSelectedCity(it)
                }
            }
        }
    }

}
