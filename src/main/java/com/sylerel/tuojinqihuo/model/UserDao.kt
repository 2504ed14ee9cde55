/*
 * Room data-access interface for the user table: add, change or remove User rows, look one up by
 * phone, or list them all.
 */
package com.sylerel.tuojinqihuo.model

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface UserDao {
    /**
     * REPLACE lets an insert whose key already exists overwrite that row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg users: User)
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(vararg users: User)
    @Delete
    fun delete(vararg users: User)

    @Query("SELECT * from user WHERE phone=:phone")
    fun getUserByPhone(phone: String): User?

    @Query("SELECT * from user")
    fun getAllUsers(): List<User>
}
