/*
 * Builds Google Pay JSON requests and reads the result token. The calls run in this order:
 * createPaymentsClient, possiblyShowGooglePayButton, setPublic, getPaymentDataObject,
 * getPaymentDataRequest, then resolvePaymentDataToken on the returned PaymentData. publicKey and
 * gateway are mutable state that is read only when a payment data object is built.
 */
package com.dortatix.dortatix

import android.app.Activity
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import com.dortatix.dortatix.data.SharedPreferenceSettings
import kotlinx.coroutines.tasks.await
import org.json.JSONArray
import org.json.JSONObject

/**
 * Google Pay requests for CartViewModel. Cards are tokenized by the location's payment gateway
 * (setPublic); country, currency and merchant name come from the saved settings, and so does the
 * environment: Google Pay's test one while the developer settings' "Test order" is on.
 */
class GPayUtils(private val sharedPreferenceSettings: SharedPreferenceSettings) {

    /**
     * Set only through setPublic and read by cardPaymentMethod when the JSON is built, so a later
     * setPublic does not change objects already returned.
     */
    private var publicKey = ""
    private var gateway = ""

    /**
     * Shared template. Callers copy it through its string form before adding fields, so it keeps
     * just the two version keys.
     */
    private val baseRequest = JSONObject().put("apiVersion", 2).put("apiVersionMinor", 0)

    /**
     * Card method without tokenization, used on its own for the readiness check.
     */
    private fun baseCardPaymentMethod(): JSONObject = JSONObject()
        .put("type", "CARD")
        .put("parameters", JSONObject()
            .put("allowedAuthMethods", JSONArray(listOf("PAN_ONLY", "CRYPTOGRAM_3DS")))
            .put("allowedCardNetworks", JSONArray(listOf("MASTERCARD", "VISA"))))

    private fun cardPaymentMethod(): JSONObject = baseCardPaymentMethod()
        .put("tokenizationSpecification", JSONObject()
            .put("type", "PAYMENT_GATEWAY")
            .put("parameters", JSONObject()
                .put("gateway", gateway)
                .put("gatewayMerchantId", publicKey)))

    fun createPaymentsClient(activity: Activity): PaymentsClient? {
        // The environment is fixed when the client is built, so a change to the test-order setting
        // takes effect only for clients created afterwards.
        val walletOptions = Wallet.WalletOptions.Builder()
            .setEnvironment(if (sharedPreferenceSettings.getTestOrderEnabled()) WalletConstants.ENVIRONMENT_TEST else WalletConstants.ENVIRONMENT_PRODUCTION)
            .build()
        return Wallet.getPaymentsClient(activity, walletOptions)
    }

    suspend fun possiblyShowGooglePayButton(paymentsClient: PaymentsClient): Boolean {
        val isReadyToPayJson = JSONObject(baseRequest.toString())
            .put("allowedPaymentMethods", JSONArray().put(baseCardPaymentMethod()))
        val request = IsReadyToPayRequest.fromJson(isReadyToPayJson.toString())
        // Suspends until the Task finishes; a failed Task makes await throw instead of returning
        // false.
        return paymentsClient.isReadyToPay(request).await()
    }

    fun setPublic(publicKey: String, gateway: String) {
        this.publicKey = publicKey
        this.gateway = gateway
    }

    fun getPaymentDataObject(price: String): JSONObject? {
        // The price string goes in unchanged, with status FINAL: "12.50" stays "12.50".
        val transactionInfo = JSONObject()
            .put("totalPrice", price)
            .put("totalPriceStatus", "FINAL")
            .put("countryCode", sharedPreferenceSettings.getCountryCode())
            .put("currencyCode", sharedPreferenceSettings.countryCurrency)
        return JSONObject(baseRequest.toString())
            .put("allowedPaymentMethods", JSONArray().put(cardPaymentMethod()))
            .put("transactionInfo", transactionInfo)
            .put("merchantInfo", JSONObject().put("merchantName", sharedPreferenceSettings.getCountryMerchant()))
    }

    /**
     * Parses the JSON's string form; pass it the object from getPaymentDataObject.
     */
    fun getPaymentDataRequest(paymentDataRequestJson: JSONObject): PaymentDataRequest =
        PaymentDataRequest.fromJson(paymentDataRequestJson.toString())

    /**
     * The gateway's token: paymentMethodData.tokenizationData.token of the payment data JSON.
     */
    fun resolvePaymentDataToken(paymentData: PaymentData): String? =
        JSONObject(paymentData.toJson())
            .getJSONObject("paymentMethodData")
            .getJSONObject("tokenizationData")
            .getString("token")
}
