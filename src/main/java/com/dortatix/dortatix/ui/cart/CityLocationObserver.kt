/*
 * Reacts to a new selected city by narrowing the GPay flag in the cart view model and moving the
 * city spinner to that city.
 */
package com.dortatix.dortatix.ui.cart

import android.widget.Spinner
import androidx.lifecycle.Observer
import com.dortatix.dortatix.R
import com.dortatix.dortatix.ui.models.CityLocation

class CityLocationObserver<T> constructor(
    private val model: CartViewModel,
    private val fragment: CartFragment
) : Observer<T> {
    override fun onChanged(value: T) {
        val location = value as CityLocation? ?: return

        //GPay можливий лише для pmsystem "1" або "2" і за непорожнього public
        val pmsystemAllowsGPay: Boolean =
            location.pmsystem == "1" || location.pmsystem == "2"

        // This step can only keep the flag true or turn it false, so once it is false no later
        // city sets it true again.
        val gpayPossible =
            (model.isGPayPossible.value == true && !location.public_.isNullOrEmpty() && pmsystemAllowsGPay)
        model.isGPayPossible.value = gpayPossible

        //Оновлюю спінер
        val list = fragment.cartViewModel.cities.value ?: return
        // The position comes from equals against the cities list; a city that is not in the list
        // (-1) leaves the spinner unchanged.
        val spinnerPosition: Int = (list.indexOf(location))
        if (spinnerPosition != -1) {
            val sp = fragment.requireView().findViewById<Spinner>(R.id.city_spinner)
            sp.setSelection(spinnerPosition)
        }
    }
}
