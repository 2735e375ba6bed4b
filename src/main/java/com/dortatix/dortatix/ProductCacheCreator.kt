/*
 * Koin definition that returns a new ProductCache on every call, using neither the scope nor the
 * parameters.
 */
package com.dortatix.dortatix

import com.dortatix.dortatix.data.cache.ProductCache

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ProductCacheCreator: Function2<Scope, DefinitionParameters, ProductCache> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ProductCache {
        return ProductCache()
    }
}
