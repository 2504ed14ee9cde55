// Stand-in for the maker's apparms library (not served by any registry): the application
// context, set once by the app's Application.
package com.songbai.apparms.utils

import android.content.Context

object Utils {
    private lateinit var context: Context

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    fun getContext(): Context = context
}
