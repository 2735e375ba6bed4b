/*
 * Immutable city record with a required id and name plus nullable details.
 */
package com.dortatix.dortatix.ui.models

import com.dortatix.dortatix.data.model.NewsAlert
import com.dortatix.dortatix.data.model.Orderable

data class CityLocation(
    val id: String,
    val name: String,
    val cityCenter: String?,
    val pmsystem: String?,
    @get:JvmName("getPublic") val public_: String?,
    val polygonUrl: String?,
    val phones: String?,
    val start: String?,
    val end: String?,
    val isOrderable: Orderable?,
    val generalNewsAlert: NewsAlert?
) {
    /**
     * Returns just the name, so string conversion shows it.
     */
    override fun toString(): String {
        return name
    }
}
