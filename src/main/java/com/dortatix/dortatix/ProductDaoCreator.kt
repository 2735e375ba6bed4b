/*
 * Koin factory returning the ProductDao of whichever AppDatabase the given scope resolves;
 * definition parameters are ignored.
 */
package com.dortatix.dortatix

import com.dortatix.dortatix.data.db.AppDatabase
import com.dortatix.dortatix.data.db.ProductDao

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ProductDaoCreator : Function2<Scope, DefinitionParameters, ProductDao> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ProductDao {
        return scope.get<AppDatabase>().getProductDao()
    }
}
