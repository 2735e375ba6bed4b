package com.dortatix.dortatix

import com.dortatix.dortatix.data.SharedPreferenceSettings

/**
 * Registered in the app module with the settings that keep the installed flag; nothing calls it yet.
 */
class InstallReferApi(private val sharedPreferenceSettings: SharedPreferenceSettings)
