/*
 * Subcategory record whose id is reassignable while parent and name stay fixed.
 */
package com.dortatix.dortatix.data.model

data class NetworkSubCategory(
    var id: String,
    val parent: String,
    val name: String
)
