/*
 * Creates an OrderRepository from three dependencies resolved from the scope: the settings, the
 * user DAO and the remote data source.
 */
package com.dortatix.dortatix

import com.dortatix.dortatix.data.SharedPreferenceSettings
import com.dortatix.dortatix.data.db.UserDao
import com.dortatix.dortatix.data.network.RemoteData
import com.dortatix.dortatix.data.repositories.OrderRepository

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object OrderRepositoryCreator: Function2<Scope, DefinitionParameters, OrderRepository> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): OrderRepository {
        // The constructor arguments are positional, so this order must match OrderRepository's
        // parameter list.
        return OrderRepository(
            scope.get<SharedPreferenceSettings>(),
            scope.get<UserDao>(),
            scope.get<RemoteData>())
    }
}
