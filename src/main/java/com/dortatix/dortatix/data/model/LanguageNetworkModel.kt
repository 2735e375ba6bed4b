/*
 * Holds six nullable string fields in a plain class rather than a data class, so equals compares
 * identity and there is no copy.
 */
package com.dortatix.dortatix.data.model

class LanguageNetworkModel(
        var id: String? = null,
        var name: String? = null,
        var short: String? = null,
        var locale: String? = null,
        var def: String? = null,
        var visible: String? = null
)
