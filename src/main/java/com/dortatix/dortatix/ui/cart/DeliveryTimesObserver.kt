/*
 * Shows the delivery time slots in a horizontal picker and resets the selected time index whenever
 * the list changes.
 */
package com.dortatix.dortatix.ui.cart

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortatix.dortatix.R

class DeliveryTimesObserver<T : Any> constructor(
    private val fragment: CartFragment
) : Observer<T> {
    override fun onChanged(value: T) {
        val times = value as List<String>

        val recyclerView = fragment.requireView().findViewById<RecyclerView>(R.id.rec_delivery_time)
        recyclerView.layoutManager =LinearLayoutManager(fragment.context, LinearLayoutManager.HORIZONTAL, false)

        recyclerView.adapter = DeliveryPickerAdapter(times, onClick = { it ->
            fragment.cartViewModel.deliveryTimeIndex.postValue(it)
        })

        // On today's date index 0 is preselected, and on any other day -1 leaves no time chosen.
        // postValue delivers later on the main thread, so only the last value posted before
        // dispatch reaches observers.
        if (fragment.cartViewModel.getSelectedDate().dayOfYear == fragment.cartViewModel.getNow().dayOfYear) {
            fragment.cartViewModel.deliveryTimeIndex.postValue(0)
        } else {
            fragment.cartViewModel.deliveryTimeIndex.postValue(-1)
        }
    }

}
