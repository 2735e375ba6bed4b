/*
 * Gives Koin a creator that opens the Room database named app_database, using the captured app as
 * its context.
 */
package com.dortatix.dortatix

import androidx.room.Room
import com.dortatix.dortatix.data.db.AppDatabase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Builds the app's one Room database file.
 */
class AppDatabaseCreator(private val app: App) : Function2<Scope, DefinitionParameters, AppDatabase> {
    /**
     * Scope and parameters go unused. The module declares this creator as a Single, so it runs
     * once per container.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AppDatabase {
        return Room.databaseBuilder(app, AppDatabase::class.java, "app_database").build()
    }
}
