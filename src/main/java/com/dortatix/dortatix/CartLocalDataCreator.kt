/*
 * Builds a CartLocalData for Koin by resolving a ProductDao from the calling scope and ignores the
 * definition parameters.
 */
package com.dortatix.dortatix

import com.dortatix.dortatix.data.CartLocalData
import com.dortatix.dortatix.data.db.ProductDao

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CartLocalDataCreator: Function2<Scope, DefinitionParameters, CartLocalData> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CartLocalData {
        return CartLocalData(scope.get<ProductDao>())
    }
}
