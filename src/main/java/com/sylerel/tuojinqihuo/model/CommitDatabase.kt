/*
 * Opens the single Room database that holds CommitData rows, building it on the first request.
 * Both getters fill the same cached field, so whichever runs first decides for the whole process
 * whether queries may run on the main thread. Later calls return that instance unchanged and
 * ignore their context.
 */
package com.sylerel.tuojinqihuo.model

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [CommitData::class], exportSchema = false, version = 1)
abstract class CommitDatabase : RoomDatabase() {
    companion object {
        private const val DB_NAME = "CommitDatabase.db"
        @Volatile private var instance: CommitDatabase? = null


        @Synchronized
        internal fun getInstance(context: Context): CommitDatabase {
            if (instance == null) {
                instance = create(context)
            }
            return instance!!
        }

        @Synchronized
        internal fun getInstanceAllowMain(context: Context): CommitDatabase {
            if (instance == null) {
                instance = createAllowMain(context)
            }
            return instance!!
        }

        private fun create(context: Context): CommitDatabase =
                Room.databaseBuilder(context, CommitDatabase::class.java, DB_NAME).build()

        private fun createAllowMain(context: Context): CommitDatabase =
                Room.databaseBuilder(context, CommitDatabase::class.java, DB_NAME).allowMainThreadQueries().build()
    }
    abstract fun getCommitDao(): CommitDao
}
