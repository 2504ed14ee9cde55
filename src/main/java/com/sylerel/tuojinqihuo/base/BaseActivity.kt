/*
 * Shared base activity giving subclasses a log tag, permission dialogs, keyboard dismissal on
 * outside taps and HTTP client setup. Permission events reach the overridable rationale and reject
 * dialogs only after a subclass calls initPermissionGlobalConfigCallback; the rationale dialog
 * re-requests, while the reject dialog sends the user to the app's system settings page. Touch
 * handling keeps per-gesture state between ACTION_DOWN and ACTION_UP to decide whether to close
 * the keyboard. initHttp configures HttpHelper with a cookie jar persisted to SharedPreferences.
 */
package com.sylerel.tuojinqihuo.base

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.PersistableBundle
import android.provider.Settings
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.sylerel.tuojinqihuo.R
import com.songbai.apparms.KeyBoardUtils
import com.songbai.apparms.TranslucentActivity
import com.songbai.apparms.utils.AppInfo
import com.songbai.network.HttpHelper
import com.songbai.network.persistentcookiejar.PersistentCookieJar
import com.songbai.network.persistentcookiejar.cache.CookieCache
import com.songbai.network.persistentcookiejar.cache.SetCookieCache
import com.songbai.network.persistentcookiejar.persistence.CookiePersistor
import com.songbai.network.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.songbai.permission.GPermission
import com.songbai.permission.Permission
import com.songbai.permission.PermissionCallback
import com.songbai.permission.PermissionGlobalConfigCallback

open class BaseActivity : TranslucentActivity() {
    /**
     * Holds the concrete subclass's simple name once the PersistableBundle overload of onCreate
     * has run, so log lines name the actual screen.
     */
    protected var TAG = ""

    companion object {
        const val ACTION_TOKEN_EXPIRED = "com.songbai.whitecard.token_expired"
        const val LOGOUT = "com.songbai.whitecard.logout"
        const val TIME_OUT = "com.songbai.whitecard.time_out"
        /**
         * Request code that BaseFragment.onActivityResult checks before recreating the host
         * activity after a successful login.
         */
        const val REQ_CODE_LOGIN = 808
    }

    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
        TAG = javaClass.simpleName
    }

    /**
     * The registered callbacks capture this activity instance and route rationale and rejection
     * events to its overridable dialog methods.
     */
    fun initPermissionGlobalConfigCallback() {
        GPermission.init(object : PermissionGlobalConfigCallback {
            override fun shouldShowRational(permissions: Array<out String>, ration: IntArray) {
                showRationaleDialog(permissions, ration)
            }

            override fun onPermissionReject(permissions: Array<out String>, reject: IntArray) {
                showRejectDialog(permissions, reject)
            }
        })
    }

    /**
     * OK re-requests the same permissions; Cancel only closes the dialog.
     */
    protected open fun showRationaleDialog(permissions: Array<out String>, ration: IntArray) {
        val alertDialog = AlertDialog.Builder(this)
            .setTitle(getString(R.string.need_permissions))
            .setMessage(permissionDesc(permissions))
            .setPositiveButton(
                getString(R.string.ok)
            ) { dialog, _ ->
                GPermission.with(this).permission(permissions)
                    .callback(object : PermissionCallback {
                        // The outcome of the retry is not acted on here.
                        override fun onPermissionGranted() {}
                        override fun onPermissionReject(permissions: Array<String>) {}
                        override fun shouldShowRational(permissions: Array<String>) {}
                    }).request()

                dialog.dismiss()
            }
            .setNegativeButton(getString(R.string.cancel), null).show()

        // AlertDialog buttons exist only after show(), so the tinting has to follow the builder's
        // show call.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
            .setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
            .setTextColor(ContextCompat.getColor(this, R.color.textColorAssist))
    }

    /**
     * 显示权限被拒绝弹窗
     */
    protected open fun showRejectDialog(permissions: Array<out String>, reject: IntArray) {
        Log.i(TAG, "onPermissionsDenied:$permissions")
        val permissionDesc: StringBuilder = permissionDesc(permissions)
        val alertDialog = AlertDialog.Builder(this)
            .setTitle(getString(R.string.need_permissions))
            .setMessage(permissionDesc)
            .setPositiveButton(
                getString(R.string.go_to_settings)
            ) { dialog, which ->
                startActivity(appDetailSettingIntent)
                dialog.dismiss()
            }
            .setNegativeButton(getString(R.string.cancel), null).show()

        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
            .setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
            .setTextColor(ContextCompat.getColor(this, R.color.textColorAssist))
    }

    /**
     * 获取应用详情页面intent
     */
    val appDetailSettingIntent: Intent
        get() {
            // Targets the system app-details screen for this package through a package URI, where
            // the user can grant permissions refused earlier.
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data =
                Uri.fromParts("package", packageName, null)
            return intent
        }

    /**
     * Builds one line per permission: a dash plus the label from PackageManager, or, when the
     * permission is unknown, the raw name with its android.permission. prefix removed and no dash,
     * so an unrecognised android.permission.FOO yields "FOO" and a newline.
     */
    protected fun permissionDesc(permissions: Array<out String>): StringBuilder {
        val permissionDesc = StringBuilder()
        for (permission in permissions) {
            try {
                // labelRes is the string resource id of the permission's label.
                permissionDesc.append("-" + getString(packageManager.getPermissionInfo(permission, 0).labelRes))
                permissionDesc.append("\n")
            } catch (e: PackageManager.NameNotFoundException) {
                permissionDesc.append(permission.replace("android.permission.", ""))
                permissionDesc.append("\n")
            }
        }
        return permissionDesc
    }

    /**
     * Set on ACTION_DOWN when the keyboard should go, and reset on ACTION_UP or ACTION_CANCEL.
     */
    private var mShouldHideInputMethod = false
    /**
     * Focused view captured at ACTION_DOWN; closeKeyboard uses it later because the focus is
     * cleared in between.
     */
    private var mLastFocusView: View? = null

    // Hides the soft keyboard when a touch lands outside the focused input view
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                mLastFocusView = currentFocus
                // When KeyBoardUtils.isShouldHideKeyboard reports true, focus is dropped now and
                // closing the keyboard is deferred to ACTION_UP.
                if (KeyBoardUtils.isShouldHideKeyboard(mLastFocusView, ev)) {
                    mShouldHideInputMethod = true
                    mLastFocusView!!.clearFocus()
                }
                return super.dispatchTouchEvent(ev)
            }
            MotionEvent.ACTION_UP -> {
                val curFocus = currentFocus
                // If focus sits on an EditText at the lift, the tap went into another field, so
                // the keyboard stays open.
                if (mShouldHideInputMethod && curFocus !is EditText) {
                    if (mLastFocusView != null) {
                        KeyBoardUtils.closeKeyboard(baseContext, mLastFocusView!!)
                    }
                    mShouldHideInputMethod = false
                }
                return super.dispatchTouchEvent(ev)
            }
            MotionEvent.ACTION_CANCEL -> {
                // A cancelled gesture drops the pending keyboard close.
                mShouldHideInputMethod = false
                return super.dispatchTouchEvent(ev)
            }
        }
        // Moves and other actions skip super.dispatchTouchEvent and go to the window, then to
        // onTouchEvent, the same route Activity takes for every event apart from the
        // onUserInteraction call on ACTION_DOWN.
        if (window.superDispatchTouchEvent(ev) || onTouchEvent(ev)) {
            return true
        }
        return false
    }

    @Permission(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE
    )
    /**
     * Cookies are held in memory by SetCookieCache and persisted to SharedPreferences; the
     * application context is used so the client setup does not hold this activity.
     */
    protected fun initHttp() {
        val builder = HttpHelper.Builder()
        val cookieCache: CookieCache = SetCookieCache()
        val cookiePersistor: CookiePersistor = SharedPrefsCookiePersistor(applicationContext)
        HttpHelper.init(
            builder.cookieJar(
                PersistentCookieJar(
                    cookieCache,
                    cookiePersistor
                )
            ).cacheDir(applicationContext.cacheDir)
                .addHead("User-Agent", AppInfo.getUserAgent(applicationContext)).build()
        )
    }
}
