package com.dortatix.dortatix.ui.cart.views

import android.content.Context
import android.widget.ArrayAdapter
import androidx.annotation.LayoutRes
import com.dortatix.dortatix.R
import com.dortatix.dortatix.ui.models.CityLocation

/**
 * City list of the cart's spinner: each row is the layout's root TextView showing the city's name
 * (CityLocation.toString()).
 */
class CitySpinnerAdapter(
    context: Context,
    @LayoutRes layoutRes: Int = R.layout.dropdown_menu_popup_item,
    items: List<CityLocation>
) : ArrayAdapter<CityLocation>(context, layoutRes, items)
