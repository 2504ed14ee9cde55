/*
 * One discussion post that is both a Room row and Parcelable, so it can be stored and also passed
 * between Android components. A null id lets Room assign one on insert. The Parcel constructor and
 * writeToParcel must keep the same field order.
 */
package com.sylerel.tuojinqihuo.model

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class DiscussData(@PrimaryKey(autoGenerate = true)
                       val id:Int?=null, val phone:String, val avatar:String, val nick:String,
                       val time:String, val content: String):Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them; id is read as a nullable boxed
     * value, so a null id survives the round trip.
     */
    constructor(parcel: Parcel) : this(
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(phone)
        parcel.writeString(avatar)
        parcel.writeString(nick)
        parcel.writeString(time)
        parcel.writeString(content)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DiscussData> {
        override fun createFromParcel(parcel: Parcel): DiscussData {
            return DiscussData(parcel)
        }

        override fun newArray(size: Int): Array<DiscussData?> {
            return arrayOfNulls(size)
        }
    }
}
