/*
 * Data holder for one location record, built only from constructor values that cannot be
 * reassigned, with nearly every value stored as a nullable string.
 */
package com.dortatix.dortatix.data.model

/**
 * Only url and cost1 are non-null. longitude is typed Any?, unlike the String? latitude, so it
 * needs a runtime type check before it can be used as text or a number.
 */
data class LocationNetworkModel(
        val id :String?,
        val url:String,
        val name:String?,
        val domain:String?,
        val pmsystem:String?,
        val cost1:String,
        val cost2:String?,
        val gas:String?,
        val com:String?,
        val permisson:String?,
        val pause:String?,
        val openhours:String?,
        val timezone:String?,
        val payicons:String?,
        val phones:String?,
        val center:String?,
        val polygon:String?,
        val linkfb:String?,
        val linkins:String?,
        val public:String?,
        val private:String?,
        val incity:String?,
        val latitude:String?,
        val longitude:Any?,
        val start:String?,
        val end:String?,
        val isOrderable:Orderable?,
        val generalNewsAlert:NewsAlert?
)
