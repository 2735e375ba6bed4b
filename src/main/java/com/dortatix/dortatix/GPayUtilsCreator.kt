/*
 * Creates GPayUtils on top of the SharedPreferenceSettings resolved from the Koin scope, and
 * leaves the definition parameters unused.
 */
package com.dortatix.dortatix

import com.dortatix.dortatix.data.SharedPreferenceSettings

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object GPayUtilsCreator: Function2<Scope, DefinitionParameters, GPayUtils> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GPayUtils {
        return GPayUtils(scope.get<SharedPreferenceSettings>())
    }
}
