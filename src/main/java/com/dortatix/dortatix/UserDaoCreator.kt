/*
 * Koin factory returning the UserDao of whichever AppDatabase the given scope resolves; a missing
 * AppDatabase definition throws here.
 */
package com.dortatix.dortatix

import com.dortatix.dortatix.data.db.AppDatabase
import com.dortatix.dortatix.data.db.UserDao

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object UserDaoCreator : Function2<Scope, DefinitionParameters, UserDao> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): UserDao {
        return scope.get<AppDatabase>().getUserDao()
    }
}
