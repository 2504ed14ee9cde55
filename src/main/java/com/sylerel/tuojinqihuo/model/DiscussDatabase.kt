/*
 * Opens the single Room database that stores DiscussData rows, creating it on the first request.
 * getInstance and getInstanceAllowMain share one cached field, so the first caller fixes whether
 * main-thread queries are allowed. Every later call returns that same instance and ignores its own
 * context.
 */
package com.sylerel.tuojinqihuo.model

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [DiscussData::class], exportSchema = false, version = 1)
abstract class DiscussDatabase : RoomDatabase() {
    companion object {
        private const val DB_NAME = "DiscussDatabase.db"
        /**
         * Volatile, together with the synchronized getters, keeps to one instance across threads.
         */
        @Volatile private var instance: DiscussDatabase? = null


        @Synchronized
        internal fun getInstance(context: Context): DiscussDatabase {
            if (instance == null) {
                instance = create(context)
            }
            return instance!!
        }

        @Synchronized
        internal fun getInstanceAllowMain(context: Context): DiscussDatabase {
            if (instance == null) {
                instance = createAllowMain(context)
            }
            return instance!!
        }

        private fun create(context: Context): DiscussDatabase =
                Room.databaseBuilder(context, DiscussDatabase::class.java, DB_NAME).build()

        private fun createAllowMain(context: Context): DiscussDatabase =
                Room.databaseBuilder(context, DiscussDatabase::class.java, DB_NAME).allowMainThreadQueries().build()
    }
    /**
     * Room generates the implementation, and callers reach DiscussDao through this property.
     */
    abstract val discussDao: DiscussDao
}
