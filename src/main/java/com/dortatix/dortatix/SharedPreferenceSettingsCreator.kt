/*
 * Opens an encrypted preferences file with an AES256-GCM master key, AES256-SIV encryption for key
 * names and AES256-GCM encryption for values. It then wraps that file in SharedPreferenceSettings
 * together with CartLocalData from the scope and GlobalScope.
 */
package com.dortatix.dortatix

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

import com.dortatix.dortatix.data.CartLocalData
import com.dortatix.dortatix.data.SharedPreferenceSettings

import kotlinx.coroutines.GlobalScope

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

class SharedPreferenceSettingsCreator(private val app: App): Function2<Scope, DefinitionParameters, SharedPreferenceSettings> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SharedPreferenceSettings {
        val sharedPreference =  EncryptedSharedPreferences.create(
            app.applicationContext,
            "MY_SHARED_PREF",
            MasterKey.Builder(app.applicationContext).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build(),
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
        // Resolving CartLocalData here means that creating the settings fails when no
        // CartLocalData definition is reachable from this scope.
        return SharedPreferenceSettings(sharedPreference, scope.get<CartLocalData>(), GlobalScope)
    }
}
