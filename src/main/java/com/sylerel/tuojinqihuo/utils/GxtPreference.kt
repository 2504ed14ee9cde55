/*
 * Stores a few string settings in one private SharedPreferences file through a process-wide
 * singleton. Call init once before get, which throws if init has not run. Each setter writes a
 * single key through a fresh editor, and clear wipes the whole file.
 */
package com.sylerel.tuojinqihuo.utils

import android.content.Context
import android.content.SharedPreferences

class GxtPreference private constructor(context: Context) {
    interface Key {
        companion object {
            const val AUTHED = "authed"
            const val PHONE = "phone"
            const val VERSION = "version"
            const val CHANNEL = "channel"
            const val HAS_BANK = "hasebank"
            const val DEVICE = "device"
            const val BORROWED = "borrowed"
        }
    }

    /**
     * MODE_PRIVATE limits the file to this app; every accessor below reads or writes this one
     * file.
     */
    private val mPrefs: SharedPreferences =
        context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * An unset key reads as an empty string, as do version, device and channel.
     */
    var phone: String
        get() = mPrefs.getString(Key.PHONE, "")!!
        set(phone) {
            apply(Key.PHONE, phone)
        }

    var version: String
        get() = mPrefs.getString(Key.VERSION, "")!!
        set(version) {
            apply(Key.VERSION, version)
        }

    var device: String
        get() = mPrefs.getString(Key.DEVICE, "")!!
        set(device) {
            apply(Key.DEVICE, device)
        }
    var channel: String
        get() = mPrefs.getString(Key.CHANNEL, "")!!
        set(channel) {
            apply(Key.CHANNEL, channel)
        }

    /**
     * Each access calls edit() and returns a new editor, so every helper puts and saves one value
     * in a single chained call.
     */
    private val editor: SharedPreferences.Editor
        get() = mPrefs.edit()

    /**
     * apply changes memory at once and writes to disk in the background.
     */
    private fun apply(key: String, value: String) {
        editor.putString(key, value).apply()
    }

    /**
     * commit writes to disk before returning; its success flag is dropped here.
     */
    private fun commit(key: String, value: String) {
        editor.putString(key, value).commit()
    }

    private fun apply(key: String, value: Boolean) {
        editor.putBoolean(key, value).apply()
    }

    private fun commit(key: String, value: Boolean) {
        editor.putBoolean(key, value).commit()
    }

    private fun apply(key: String, value: Float) {
        editor.putFloat(key, value).apply()
    }

    private fun apply(key: String, value: Int) {
        editor.putInt(key, value).apply()
    }

    private fun apply(key: String, value: Long) {
        editor.putLong(key, value).apply()
    }

    /**
     * 清除所有数据
     */
    fun clear() {
        // Removes every key in this file and blocks until the change is written.
        editor.clear().commit()
    }



    companion object {
        private const val SHARED_PREFERENCES_NAME = "credit_card_prefs"
        private var sInstance: GxtPreference? = null

        /**
         * Throws RuntimeException if init has not run yet.
         */
        fun get(): GxtPreference {
            if (sInstance == null) {
                throw RuntimeException()
            }
            return sInstance as GxtPreference
        }

        /**
         * Only the first call builds the instance; later calls ignore their context.
         */
        fun init(context: Context) {
            if (sInstance == null) {
                synchronized(GxtPreference::class.java) {
                    if (sInstance == null) {
                        sInstance = GxtPreference(context)
                    }
                }
            }
        }
    }
}
