/*
 * Keeps one process-wide Room database over the User entity, built lazily in the companion object.
 * Both getters share the same instance field, so whichever runs first decides whether main-thread
 * queries are allowed, and later calls to either return that same object.
 */
package com.sylerel.tuojinqihuo.model

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [User::class], version = 2, exportSchema = false)
abstract class UserDatabase : RoomDatabase() {
    abstract val userDao: UserDao

    companion object {

        private const val DB_NAME = "UserDatabase.db"
        @Volatile
        private var instance: UserDatabase? = null

        @Synchronized
        internal fun getInstance(context: Context): UserDatabase {
            if (instance == null) {
                instance = create(context)
            }
            return instance!!
        }

        @Synchronized
        internal fun getInstanceAllowMain(context: Context): UserDatabase {
            if (instance == null) {
                instance = createAllowMain(context)
            }
            return instance!!
        }

        private fun create(context: Context): UserDatabase {
            return Room.databaseBuilder(
                context,
                UserDatabase::class.java,
                DB_NAME
            ).build()
        }

        /**
         * allowMainThreadQueries lets DAO calls run on the main thread, which Room otherwise
         * rejects with an exception.
         */
        private fun createAllowMain(context: Context): UserDatabase {
            return Room.databaseBuilder(context, UserDatabase::class.java, DB_NAME)
                .allowMainThreadQueries().build()
        }
    }

}
