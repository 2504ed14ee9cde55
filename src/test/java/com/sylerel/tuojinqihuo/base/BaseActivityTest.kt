/*
 * Robolectric tests of behaviour that screens inherit from BaseActivity: hiding the soft keyboard
 * when a touch lands outside the focused EditText, the HTTP client that initHttp builds, and the
 * global permission callback that turns refusals into dialogs. Each test builds a real activity
 * with setup() and drives it from outside, through synthetic touches, a local HttpServer or the
 * shadow permission API, and then checks the shadows. The permission test needs a fixed order on
 * every round: ask, answer with a result, then idle the main looper so that work the callback
 * posted, such as a dialog, has run before anything is asserted.
 */
package com.sylerel.tuojinqihuo.base

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.sun.net.httpserver.HttpServer
import com.sylerel.tuojinqihuo.AppTest
import com.sylerel.tuojinqihuo.R
import com.sylerel.tuojinqihuo.ui.activity.LoginActivity
import com.songbai.apparms.utils.AppInfo
import com.songbai.network.HttpHelper
import com.songbai.network.persistentcookiejar.PersistentCookieJar
import com.songbai.network.persistentcookiejar.cache.SetCookieCache
import com.songbai.network.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.songbai.permission.GPermission
import com.songbai.permission.PermissionCallback
import okhttp3.HttpUrl
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.util.ReflectionHelpers
import java.net.InetSocketAddress

class BaseActivityTest : AppTest() {

    /**
     * Exposes initHttp as http() so the test can build the HTTP client on a live activity whenever
     * it chooses.
     */
    class HttpActivity : BaseActivity() {
        fun http() = initHttp()
    }

    /**
     * Sends a DOWN and then an UP at the view's centre in window coordinates through the
     * activity's dispatchTouchEvent, so the activity sees the touch before the view does; a view
     * at (100, 200) that is 300 by 80 is tapped at (250, 240).
     */
    private fun tap(activity: BaseActivity, view: View) {
        val location = IntArray(2)
        view.getLocationInWindow(location)
        val x = location[0] + view.width / 2f
        val y = location[1] + view.height / 2f
        val time = SystemClock.uptimeMillis()
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        // Both events share the same downTime, so they form one gesture, and the UP comes 50 ms
        // after the DOWN.
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun aTouchOutsideTheFocusedEditTextHidesTheKeyboard() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val decor = login.window.decorView
        // What a device does and Robolectric leaves out: a touch puts the window in touch mode, and
        // currentFocus follows the focused view.
        decor.viewRootImpl.touchModeChanged(true)
        decor.viewTreeObserver.addOnGlobalFocusChangeListener { _, focused -> shadowOf(login).setCurrentFocus(focused) }
        val imm = login.getSystemService(InputMethodManager::class.java)
        val account = login.findViewById<EditText>(R.id.account)
        account.requestFocus()
        // The keyboard is shown for the account field first, so the assertions below measure a
        // change caused by the taps.
        imm.showSoftInput(account, 0)

        // The test expects a tap on another EditText to keep the keyboard up, and a tap on the
        // register button, which is not an edit field, to hide it.
        tap(login, login.findViewById(R.id.password))
        assertTrue(shadowOf(imm).isSoftInputVisible)
        tap(login, login.findViewById(R.id.register))
        assertFalse(shadowOf(imm).isSoftInputVisible)
    }

    @Test
    fun initHttpSendsTheUserAgentAndKeepsCookiesInSharedPreferences() {
        // Port 0 lets the OS choose a free port, which is read back from server.address.port; the
        // backlog of 0 asks for the system default.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") {
            // The handler echoes the request's User-Agent header back as the body, so the test can
            // compare it with the header the client sent. Max-Age gives the cookie an expiry, so
            // it is not a session cookie.
            val agent = it.requestHeaders.getFirst("User-Agent").toByteArray()
            it.responseHeaders.add("Set-Cookie", "session=s1; Max-Age=3600; Path=/")
            // The length is the byte count of the encoded header, not its character count, so a
            // non-ASCII agent still matches the body that is written.
            it.sendResponseHeaders(200, agent.size.toLong())
            it.responseBody.use { body -> body.write(agent) }
        }
        server.start()
        try {
            // http() runs initHttp, and after that the test expects HttpHelper.instance to hold
            // the configured client.
            Robolectric.buildActivity(HttpActivity::class.java).setup().get().http()
            val url = HttpUrl.parse("http://127.0.0.1:${server.address.port}/")!!
            val body = HttpHelper.instance!!.client.newCall(Request.Builder().url(url).build()).execute().use { it.body()!!.string() }
            assertEquals(AppInfo.getUserAgent(app), body)
        } finally {
            // The server is stopped in finally, so a failed assertion doesn't leave it bound to
            // its port.
            server.stop(0)
        }
        // A fresh jar over the same SharedPreferences stands in for a restarted app. Finding
        // session=s1 there shows that the cookie reached storage and was not only held in memory;
        // cookies don't depend on the port, so a URL without one still matches.
        val restarted = PersistentCookieJar(SetCookieCache(), SharedPrefsCookiePersistor(app))
        assertEquals(listOf("session=s1"), restarted.loadForRequest(HttpUrl.parse("http://127.0.0.1/")!!).map { "${it.name()}=${it.value()}" })
    }

    @Test
    fun permissionRequestsAskThePlatformAndShowItsRefusals() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Installs BaseActivity's global permission callback, which is expected to show the
        // refusal dialogs checked below.
        activity.initPermissionGlobalConfigCallback()
        val reports = mutableListOf<String>()
        // Records which callback fired, in order, so the three rounds can be told apart.
        val record = object : PermissionCallback {
            override fun onPermissionGranted() { reports += "granted" }
            override fun onPermissionReject(permissions: Array<String>) { reports += "reject" }
            override fun shouldShowRational(permissions: Array<String>) { reports += "rational" }
        }
        val phone = arrayOf(Manifest.permission.READ_PHONE_STATE)
        fun ask() = GPermission.with(activity).permission(phone).callback(record).request()
        // Checks that exactly READ_PHONE_STATE was requested, then delivers the result for the
        // same request code and idles the looper so that any dialog the callback posted appears.
        fun answer(result: Int) {
            val asked = shadowOf(activity).lastRequestedPermission
            assertEquals(phone.toList(), asked.requestedPermissions.toList())
            // The platform's dispatch ends the pending request before it calls onRequestPermissionsResult.
            ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false)
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(result))
            shadowOf(Looper.getMainLooper()).idle()
        }

        ask()
        // No dialog may appear before the platform answers.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        // A denial with no rationale flag reaches onPermissionReject, and its dialog's positive
        // button opens the system details page for this app's package URI.
        answer(PackageManager.PERMISSION_DENIED)
        assertEquals(listOf("reject"), reports)
        val reject = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(app.getString(R.string.go_to_settings), reject.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
        reject.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val settings = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals(Uri.fromParts("package", app.packageName, null), settings.data)

        // With the rationale flag set, a denial reaches shouldShowRational instead, and that
        // dialog's OK button issues a new request; assertNotSame shows that a new request was
        // recorded, and it is answered with a grant.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(phone[0], true)
        ask()
        answer(PackageManager.PERMISSION_DENIED)
        assertEquals(listOf("reject", "rational"), reports)
        val rationale = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        val refused = shadowOf(activity).lastRequestedPermission
        assertEquals(app.getString(R.string.ok), rationale.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotSame(refused, shadowOf(activity).lastRequestedPermission)
        answer(PackageManager.PERMISSION_GRANTED)

        ask()
        answer(PackageManager.PERMISSION_GRANTED)
        // A plain grant adds one "granted" and shows no dialog, so the latest dialog is still the
        // rationale one.
        assertEquals(listOf("reject", "rational", "granted"), reports)
        assertSame(rationale, ShadowAlertDialog.getLatestAlertDialog())
    }
}
