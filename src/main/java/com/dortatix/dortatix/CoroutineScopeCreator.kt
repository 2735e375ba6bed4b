/*
 * Koin definition returning a fresh CoroutineScope on Dispatchers.Default per call; CoroutineScope
 * adds its own Job since none is given.
 */
package com.dortatix.dortatix

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CoroutineScopeCreator : Function2<Scope, DefinitionParameters, CoroutineScope> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CoroutineScope =
        CoroutineScope(Dispatchers.Default)
}
