package com.dortatix.dortatix.data.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface UserDao {

    @Query("SELECT * FROM user")
    suspend fun getUser(): DBUser

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addUser(user: DBUser)

    @Delete
    suspend fun deleteUser(user: DBUser)

    /**
     * Empties the table, so that the next log-in can store its user again.
     */
    @Query("DELETE FROM user")
    suspend fun dropUserTable()
}
