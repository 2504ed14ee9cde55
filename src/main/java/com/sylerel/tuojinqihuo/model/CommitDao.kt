/*
 * Room access to stored comments: reads all rows or those with a given discussId, and writes rows
 * by primary key.
 */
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
    fun getAll(): List<CommitData>

    @Query("SELECT * FROM commitdata WHERE discussId=:discussId")
    fun getCommitByDiscussId(discussId:Int): List<CommitData>?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg commits: CommitData)

    /**
     * Rows are matched by id, and rows whose id is not in the table change nothing.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(vararg commits: CommitData)

    @Delete
    fun delete(vararg commits: CommitData)
}
