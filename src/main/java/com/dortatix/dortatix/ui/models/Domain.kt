/*
 * Domain record whose lang is the only field reassignable after construction.
 */
package com.dortatix.dortatix.ui.models

data class Domain(
    val id: String,
    val name: String,
    var lang: String,
    val currency: String,
    val minsum: String,
    val payLocationTypeStatus: Int,
    val url: String
) {

}
