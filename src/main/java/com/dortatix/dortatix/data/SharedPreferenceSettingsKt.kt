@file:JvmName("SharedPreferenceSettingsKt")

package com.dortatix.dortatix.data

/**
 * Preference key under which the password string is stored.
 */
const val SAVE_PASS = "SAVE_PASS"
