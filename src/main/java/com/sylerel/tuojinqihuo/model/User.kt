package com.sylerel.tuojinqihuo.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Phone is the primary key, so two users cannot share a number.
 */
@Entity
data class User(
        var name:String,
        @PrimaryKey var phone:String,
        var pwd:String,
        var avatar:String=""
        )
