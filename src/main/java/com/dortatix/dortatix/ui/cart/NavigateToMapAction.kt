/*
 * Opens the map screen with the selected city's polygon URL and center. It does nothing if the
 * city, URL or center is null.
 */
package com.dortatix.dortatix.ui.cart

import androidx.navigation.Navigation

class NavigateToMapAction (
    private val fragment: CartFragment
) : () -> Unit {
    override fun invoke() {
        val location = fragment.cartViewModel.selectedCityField.value ?: return
        val polygonUrl = location.polygonUrl ?: return
        val center = location.cityCenter ?: return
        Navigation.findNavController(fragment.requireView()).navigate(
            CartFragmentDirections.actionNavigationCartToMapsFragment(polygonUrl, center))
    }
}
