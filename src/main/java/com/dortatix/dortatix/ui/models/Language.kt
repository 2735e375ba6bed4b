/*
 * Value record of three required strings, compared field by field.
 */
package com.dortatix.dortatix.ui.models

data class Language(
    val id: String,
    val name: String,
    val res: String
) {

}
