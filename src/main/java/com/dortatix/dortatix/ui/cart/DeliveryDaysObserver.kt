/*
 * Turns the list of delivery dates into labels and shows them in a horizontal picker. Tapping a
 * label posts its index to deliveryDateIndex.
 */
package com.dortatix.dortatix.ui.cart

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortatix.dortatix.LocaleManager
import com.dortatix.dortatix.R
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

class DeliveryDaysObserver<T : Any> constructor(
    private val fragment: CartFragment
) : Observer<T> {
    override fun onChanged(value: T) {
        val dates = value as List<LocalDateTime>

        //Конвертую список локальних дат в строки
        val daysStrings = dates.map {
            // A date with the same day of year as getNow() gets the today text. Other dates are
            // formatted in the app language, so 5 March becomes "5 Mar" in English.
            if (it.dayOfYear == fragment.cartViewModel.getNow().dayOfYear) {
                fragment.getString(R.string.text_today)
            } else {
                val language = LocaleManager.getLanguage(fragment.requireContext())
                val formatter = DateTimeFormatter.ofPattern("d MMM", Locale(language))
                it.format(formatter)
            }
        }

        //Ініціалізую рекьюлер
        val recyclerView = fragment.requireView().findViewById<RecyclerView>(R.id.rec_delivery_days)
        recyclerView.layoutManager = LinearLayoutManager(fragment.context, LinearLayoutManager.HORIZONTAL, false)

        // The layout manager and adapter are replaced on every new list, and each click posts the
        // tapped index asynchronously.
        recyclerView.adapter = DeliveryPickerAdapter(daysStrings, onClick = { it ->
            fragment.cartViewModel.deliveryDateIndex.postValue(it)
        })
    }
}
