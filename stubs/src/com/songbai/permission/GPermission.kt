// Stand-in for the maker's permission library (not served by any registry). A request checks
// its permissions with the platform: all granted reaches onPermissionGranted; otherwise the ones
// not granted go to the global handler and the request's callback, as a rationale when the
// platform says one should show, else as rejected.
package com.songbai.permission

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object GPermission {
    private var globalCallback: PermissionGlobalConfigCallback? = null

    fun init(callback: PermissionGlobalConfigCallback) {
        globalCallback = callback
    }

    fun with(activity: Activity) = Request(activity)

    class Request(private val activity: Activity) {
        private var permissions = arrayOf<String>()
        private var callback: PermissionCallback? = null

        fun permission(permissions: Array<out String>): Request = apply { this.permissions = arrayOf(*permissions) }

        fun callback(callback: PermissionCallback): Request = apply { this.callback = callback }

        fun request() {
            val denied = permissions.filter {
                ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
            }.toTypedArray()
            if (denied.isEmpty()) {
                callback?.onPermissionGranted()
                return
            }
            val results = IntArray(denied.size) { PackageManager.PERMISSION_DENIED }
            if (denied.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }) {
                globalCallback?.shouldShowRational(denied, results)
                callback?.shouldShowRational(denied)
            } else {
                globalCallback?.onPermissionReject(denied, results)
                callback?.onPermissionReject(denied)
            }
        }
    }
}
