/*
 * Koin factory that builds a new PriceFactory on each call from the SharedPreferenceSettings
 * resolved in the given scope; definition parameters are ignored.
 */
package com.dortatix.dortatix

import com.dortatix.dortatix.data.SharedPreferenceSettings
import com.dortatix.dortatix.ui.PriceFactory

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PriceFactoryCreator : Function2<Scope, DefinitionParameters, PriceFactory> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): PriceFactory {
        return PriceFactory(scope.get<SharedPreferenceSettings>())
    }
}
