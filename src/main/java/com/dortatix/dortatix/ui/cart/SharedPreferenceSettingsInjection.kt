/*
 * Wraps a Koin lookup as a () -> SharedPreferenceSettings. The lookup runs only when invoked, and
 * each time with the same qualifier and parameters, for example from lazy.
 */
package com.dortatix.dortatix.ui.cart

import android.content.ComponentCallbacks
import com.dortatix.dortatix.data.SharedPreferenceSettings
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

// отримуємо SharedPreferenceSettings з кореневого скоупу Koin
class SharedPreferenceSettingsInjection(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> SharedPreferenceSettings {
    override fun invoke(): SharedPreferenceSettings {
        return callbacks.getKoin().rootScope.get(qualifier = qualifier, parameters = parameters)
    }
}
