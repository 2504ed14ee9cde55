package com.sylerel.tuojinqihuo.model

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface CommitDao {
    @Query("SELECT * FROM commitdata")
    fun getAllUsers(): List<CommitData>

    /**
     * Returns an empty list when the discussion has no comments yet.
     */
    @Query("SELECT * FROM commitdata WHERE discussId=:discussId")
    fun getCommitByDiscussId(discussId:Int): List<CommitData>?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg users: CommitData)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(vararg users: CommitData)

    /**
     * Deletes match by primary key, so each item needs its stored id.
     */
    @Delete
    fun delete(vararg users: CommitData)
}
