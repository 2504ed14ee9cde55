// Stand-in for the maker's permission library (not served by any registry): the answer to one
// request.
package com.songbai.permission

interface PermissionCallback {
    fun onPermissionGranted()

    fun onPermissionReject(permissions: Array<String>)

    fun shouldShowRational(permissions: Array<String>)
}
