/*
 * Builds a DialogRate from the scope's SharedPreferenceSettings and an Activity supplied by the
 * caller at resolution time.
 */
package com.dortatix.dortatix

import android.app.Activity
import com.dortatix.dortatix.data.SharedPreferenceSettings
import com.dortatix.dortatix.ui.DialogRate

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * The dialog's Activity is the first parameter, passed with parametersOf(requireActivity()).
 */
object DialogRateCreator : Function2<Scope, DefinitionParameters, DialogRate> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DialogRate {
        // The Activity comes from the parameters rather than the scope, so each request supplies
        // its own one.
        return DialogRate(scope.get<SharedPreferenceSettings>(), parameters.component1<Activity>())
    }
}
