// Stand-in for the maker's permission library (not served by any registry). A request checks
// its permissions with the platform: all granted reaches onPermissionGranted at once. The ones not
// granted are asked of the platform through a headless fragment; from its answer, all granted
// reaches onPermissionGranted, and the refused ones go to the global handler and the request's
// callback, as a rationale when the platform says one should show, else as rejected.
package com.songbai.permission

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

object GPermission {
    private var globalCallback: PermissionGlobalConfigCallback? = null

    fun init(callback: PermissionGlobalConfigCallback) {
        globalCallback = callback
    }

    fun with(activity: Activity) = Request(activity)

    class Request(private val activity: Activity) {
        private var permissions = arrayOf<String>()
        private var callback: PermissionCallback? = null
        private var asked = arrayOf<String>()

        fun permission(permissions: Array<out String>): Request = apply { this.permissions = arrayOf(*permissions) }

        fun callback(callback: PermissionCallback): Request = apply { this.callback = callback }

        fun request() {
            asked = permissions.filter {
                ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
            }.toTypedArray()
            if (asked.isEmpty()) {
                callback?.onPermissionGranted()
                return
            }
            val fragment = RequestFragment()
            fragment.request = this
            (activity as FragmentActivity).supportFragmentManager.beginTransaction().add(fragment, null).commitNow()
            fragment.requestPermissions(asked, 1)
        }

        // An interrupted request answers with no results: its permissions count as refused.
        internal fun onResult(results: IntArray) {
            val refused = asked.filterIndexed { i, _ ->
                results.getOrNull(i) != PackageManager.PERMISSION_GRANTED
            }.toTypedArray()
            when {
                refused.isEmpty() -> callback?.onPermissionGranted()
                refused.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) } -> {
                    globalCallback?.shouldShowRational(refused, results)
                    callback?.shouldShowRational(refused)
                }
                else -> {
                    globalCallback?.onPermissionReject(refused, results)
                    callback?.onPermissionReject(refused)
                }
            }
        }
    }

    class RequestFragment : Fragment() {
        internal var request: Request? = null

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            request?.onResult(grantResults)
        }
    }
}
