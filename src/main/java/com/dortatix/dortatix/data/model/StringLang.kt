/*
 * Holds one text in three languages; value returns en for locale "en", ua for "uk" and ru
 * otherwise, or an empty string when that text is null.
 */
package com.dortatix.dortatix.data.model

import android.content.Context

import com.dortatix.dortatix.LocaleManager

data class StringLang(
    private val ru: String?,
    private val en: String?,
    private val ua: String?
) {
    fun value(context: Context) = when (LocaleManager.getLanguage(context)) {
        "en" -> en
        "uk" -> ua
        else -> ru
    } ?: ""
}
