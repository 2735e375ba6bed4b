/*
 * Formats a price for display: a whole number loses its decimal part, so "12.0" becomes "12" while
 * "12.5" stays, and the currency from settings is appended after a space.
 */
package com.dortatix.dortatix.ui

import com.dortatix.dortatix.data.SharedPreferenceSettings
import kotlin.math.roundToInt

class PriceFactory(
        val sp: SharedPreferenceSettings
) {
    fun makePriseStr(str:String): CharSequence {
        var returnStr = str
        try{
            val x = str.toDouble().roundToInt()
            // Compares the rounded value with the parsed one, so only whole numbers are shortened;
            // text that is not a number is kept as given.
            if (x.toDouble() == str.toDouble()) returnStr = x.toString()
        }catch (e: Exception){
            // not a number: the price is shown as given
        }
        val currency = sp.domainData?.currency
        return "$returnStr $currency"
    }
}
