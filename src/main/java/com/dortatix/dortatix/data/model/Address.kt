/*
 * Holds six nullable address parts and can be passed between Android components as a Parcelable.
 */
package com.dortatix.dortatix.data.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Address(
    var street: String?,
    var house: String?,
    var entrance: String?,
    var building: String?,
    var apartment: String?,
    var floor: String?,
) : Parcelable
