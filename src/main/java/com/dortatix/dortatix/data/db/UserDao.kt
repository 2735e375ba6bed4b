package com.dortatix.dortatix.data.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

@Dao
interface UserDao {

    @Query("SELECT * FROM user")
    suspend fun getUser(): DBUser

    @Insert
    suspend fun addUser(user: DBUser)

    @Delete
    suspend fun deleteUser(user: DBUser)

    /**
     * Drops the table itself, not just its rows. User queries fail until the table exists again.
     */
    @Query("DROP TABLE IF EXISTS user")
    suspend fun dropUserTable()
}
