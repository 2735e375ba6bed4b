/*
 * Stores app settings as key-value pairs in a SharedPreferences instance; each getter falls back
 * to a default and each setter writes through an editor committed asynchronously with apply().
 * saveDomainData ties the stored state together: a domain with a different id resets location and
 * language to the defaults that cleanPref writes. It also launches a coroutine on the IO
 * dispatcher to empty the cart, then stores the domain as JSON. Rating-prompt dates are kept as
 * dd/MM/yyyy strings.
 */
package com.dortatix.dortatix.data

import android.content.SharedPreferences
import com.google.gson.Gson
import com.dortatix.dortatix.ui.models.Domain
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

const val SAVE_PASS = "SAVE_PASS"

class SharedPreferenceSettings(
    private val preference: SharedPreferences,
    private val cart: CartLocalData,
    private val coroutineScope: CoroutineScope
) {
    /**
     * Yields an empty string when no password has been saved.
     */
    val pass
        get() = preference.getString(SAVE_PASS, "")
            ?: ""

    fun savePass(pass: String) {
        preference.edit()?.apply {
            putString(SAVE_PASS, pass)
        }?.apply()
    }

    /**
     * Falls back to "2" when no id has been saved.
     */
    val domainId
        get() = preference.getString("DOMAIN_ID", "2")
            ?: "2"

    fun saveDomainId(id: String) {
        // Skips the write when the stored id already equals id.
        if (domainId != id) {
            preference.edit()?.apply {
                putString("DOMAIN_ID", id)
            }?.apply()
        }
    }

    val languageId
        /**
         * Synchronized like saveLanguageId, so reads and writes of the language serialise on this
         * object's lock; the "000" default matches what cleanPref restores.
         */
        @Synchronized get() = preference.getString("LANGUAGE_ID", "000")
            ?: "000"

    /**
     * The default 101 is the same value cleanPref writes back on a domain change.
     */
    val locationId get() = preference.getInt("LOCATION", 101)

    fun saveLocationId(location: Int) {
        preference.edit()?.apply {
            putInt("LOCATION", location)
        }?.apply()
    }

    fun getCountryCode() = preference.getString("CODE", "")
        ?: ""

    fun setCountryCode(code: String) {
        preference.edit()?.apply {
            putString("CODE", code)
        }?.apply()
    }

    val countryCurrency get() = preference.getString("CURR", "")
        ?: ""

    fun setCountryCurrency(currency: String) {
        preference.edit()?.apply {
            putString("CURR", currency)
        }?.apply()
    }

    fun getCountryMerchant() = preference.getString("MERCH", "")
        ?: ""

    fun setCountryMerchant(merchant: String) {
        preference.edit()?.apply {
            putString("MERCH", merchant)
        }?.apply()
    }

    @Synchronized
    fun saveLanguageId(id: String) {
        preference.edit()?.apply {
            putString("LANGUAGE_ID", id)
        }?.apply()
    }

    fun saveDomainData(domain: Domain) {
        // A different domain resets location, language and empties the cart
        if (domainId != domain.id) {
            cleanPref()
            // The cart clearing is launched in coroutineScope and not awaited, so DOMAIN may be
            // written before the cart is empty.
            coroutineScope.launch {
                withContext(Dispatchers.IO) {
                    cart.removeAllProducts()
                }
            }
        }
        preference.edit()
            ?.apply {
                // Serialised with Gson and read back by domainData.
                putString("DOMAIN", Gson().toJson(domain))
            }?.apply()
    }

    val domainData: Domain? get() {
        val gson = Gson()
        return preference.getString("DOMAIN", "")?.let {
            // An empty string means nothing was saved, so null is returned instead of parsing.
            if (it.isEmpty()) return null
            gson.fromJson(it, Domain::class.java)
        }
    }

    var lastDayShown: Date?
        get() {
        preference.getString("LAST_RATE", null)?.let {
            // parse throws ParseException if the stored text does not match this pattern.
            val format = SimpleDateFormat("dd/MM/yyyy")
            return format.parse(it)
        }
        return null
    }
        set(value) {
        preference.edit()?.apply {
            // Only day, month and four-digit year are kept, so the time of day is lost on the next
            // read.
            putString("LAST_RATE", SimpleDateFormat("dd/MM/yyyy").format(value))
        }?.apply()
    }

    var canRateBeShowed
        get() = preference.getBoolean("RATE_LATER", true)
        set(isRateLater) {
        preference.edit()?.apply {
            putBoolean("RATE_LATER", isRateLater)
        }?.apply()
    }

    var isRateAllowed
        get() = preference.getBoolean("RATE_ON_LAUNCH", false)
        set(value) {
        preference.edit()?.apply {
            putBoolean("RATE_ON_LAUNCH", value)
        }?.apply()
    }

    var isOrderableShowed
        get() = preference.getBoolean("IS_ORDERABLE", false)
        set(value) {
        preference.edit()?.apply {
            putBoolean("IS_ORDERABLE", value)
        }?.apply()
    }

    var showedNews: Set<String>
        get() = preference.getStringSet("NEWS_SHOWED", mutableSetOf()) ?: mutableSetOf()
        set(value) {
        preference.edit()?.apply {
            putStringSet("NEWS_SHOWED", value)
        }?.apply()
    }

    /**
     * Changing this key would stop reading flags already saved under it.
     */
    fun isInstalled() = preference.getBoolean("IS_ISTALLED", false)
    fun setInstalled(value: Boolean) {
        preference.edit().putBoolean("IS_ISTALLED", value).apply()
    }

    fun getTestIp() = preference.getString("TEST_IP", "")
        ?: ""

    fun saveTestIp(ip: String) {
        preference.edit()?.apply {
            // Surrounding whitespace is trimmed before storing.
            putString("TEST_IP", ip.trim())
        }?.apply()
    }

    /**
     * Defaults to true when never saved.
     */
    fun getTestOrderEnabled() = preference.getBoolean("TEST_ORDER_ENABLED", true)

    fun saveTestOrderEnabled(isTestOrder: Boolean) {
        preference.edit()?.apply {
            putBoolean("TEST_ORDER_ENABLED", isTestOrder)
        }?.apply()
    }

    /**
     * Called only from saveDomainData, in a single editor commit.
     */
    private fun cleanPref() {
        preference.edit()?.apply {
            putInt("LOCATION", 101)
            putString("LANGUAGE_ID", "000")
        }?.apply()
    }

}
