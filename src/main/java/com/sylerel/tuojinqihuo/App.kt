/*
 * Runs once per process, before any activity is created, and gives both Utils and GxtPreference
 * the Application object itself as their context.
 */
package com.sylerel.tuojinqihuo

import android.app.Application
import com.sylerel.tuojinqihuo.utils.GxtPreference
import com.songbai.apparms.utils.Utils

/**
 * Sets up the shared helpers before any screen runs: the context that Utils hands out (toasts,
 * list rows) and the preferences that hold the logged-in phone.
 */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
        GxtPreference.init(this)
    }
}
