// Stand-in for the maker's permission library (not served by any registry): the app-wide handler
// of permissions that a request did not get.
package com.songbai.permission

interface PermissionGlobalConfigCallback {
    fun shouldShowRational(permissions: Array<out String>, ration: IntArray)

    fun onPermissionReject(permissions: Array<out String>, reject: IntArray)
}
