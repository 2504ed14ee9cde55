/*
 * One stored comment row; Room assigns the id on insert when it is null, and CommitDao selects
 * rows by discussId.
 */
package com.sylerel.tuojinqihuo.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class CommitData(@PrimaryKey(autoGenerate = true)
                      val id:Int?, val avatar:String,
                      val nick:String, val time:String, val content:String, val discussId:Int)
