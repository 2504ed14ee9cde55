/*
 * Room access to stored discussions: reads every row or those with a given phone, and writes rows
 * by primary key, with inserts replacing any row that has the same id.
 */
package com.sylerel.tuojinqihuo.model

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface DiscussDao {
    @Query("SELECT * FROM discussdata")
    fun getAll(): List<DiscussData>

    @Query("SELECT * FROM discussdata WHERE phone=:phone")
    fun getDiscussByPhone(phone: String): List<DiscussData>?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg discusses: DiscussData)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(vararg discusses: DiscussData)

    @Delete
    fun delete(vararg discusses: DiscussData)
}
