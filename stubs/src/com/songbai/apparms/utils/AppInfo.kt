// Stand-in for the maker's apparms library (not served by any registry).
package com.songbai.apparms.utils

import android.content.Context
import android.os.Build

object AppInfo {
    /**
     * e.g. com.sylerel.tuojinqihuo/1.0 (Android 15; Pixel)
     */
    fun getUserAgent(context: Context): String {
        val versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        return "${context.packageName}/$versionName (Android ${Build.VERSION.RELEASE}; ${Build.MODEL})"
    }
}
