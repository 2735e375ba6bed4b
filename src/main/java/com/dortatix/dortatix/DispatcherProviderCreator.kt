/*
 * Koin definition that returns a new DispatcherProvider on each call and reads nothing from the
 * scope or the parameters.
 */
package com.dortatix.dortatix

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object DispatcherProviderCreator: Function2<Scope, DefinitionParameters, DispatcherProvider> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DispatcherProvider {
        return DispatcherProvider()
    }
}
