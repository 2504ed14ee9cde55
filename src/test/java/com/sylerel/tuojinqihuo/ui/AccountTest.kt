/*
 * Robolectric tests of the account flows: logging in to a seeded account, registering and
 * resetting a password through screens launched for a result, the mine tab's login gate, the user
 * info screen, and keeping the login across a restart. The state the steps share is the user
 * table, reached through UserDatabase.getInstanceAllowMain, and the phone in GxtPreference, which
 * stands for the logged-in user and is empty when nobody is logged in. Flows across screens are
 * wired by hand: an intent is read from a shadow, built into a new activity, and its result is
 * handed back with receiveResult. Stored passwords are checked to not contain the plain text.
 */
package com.sylerel.tuojinqihuo.ui

import android.app.Activity
import android.app.QueuedWork
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.sylerel.tuojinqihuo.AppTest
import com.sylerel.tuojinqihuo.MainActivity
import com.sylerel.tuojinqihuo.R
import com.sylerel.tuojinqihuo.base.UniqueActivity
import com.sylerel.tuojinqihuo.model.User
import com.sylerel.tuojinqihuo.model.UserDatabase
import com.sylerel.tuojinqihuo.ui.activity.LoginActivity
import com.sylerel.tuojinqihuo.ui.fragment.FeedbackFragment
import com.sylerel.tuojinqihuo.ui.fragment.GxtMyPostFragment
import com.sylerel.tuojinqihuo.ui.fragment.MineFragment
import com.sylerel.tuojinqihuo.ui.fragment.UserInfoFragment
import com.sylerel.tuojinqihuo.utils.GxtPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

class AccountTest : AppTest() {
    /**
     * The phone of an account that the login tests expect to exist without inserting it, with the
     * password 123456.
     */
    private val seeded = "13900000000"
    /**
     * A getter, so each use asks UserDatabase for its instance instead of keeping one in a field.
     */
    private val userDao get() = UserDatabase.getInstanceAllowMain(app).userDao

    private fun login(): LoginActivity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    /**
     * Only fills the two fields, so it can be used to test the button's enabled state without
     * submitting; submit also clicks next.
     */
    private fun type(screen: Activity, account: String, password: String) {
        screen.findViewById<EditText>(R.id.account).setText(account)
        screen.findViewById<EditText>(R.id.password).setText(password)
    }

    private fun submit(screen: Activity, account: String, password: String) {
        type(screen, account, password)
        screen.findViewById<View>(R.id.next).performClick()
    }

    /**
     * Opens the screen behind a login button, submits it and hands its result back to login.
     */
    private fun throughLogin(login: LoginActivity, button: Int, account: String, password: String) {
        login.findViewById<View>(button).performClick()
        // The screen must be started for a result with request code 12312 before the new activity
        // is built from the same intent.
        val request = shadowOf(login).nextStartedActivityForResult
        assertEquals(12312, request.requestCode)
        val screen = Robolectric.buildActivity(UniqueActivity::class.java, request.intent).setup().get()
        submit(screen, account, password)
        // The result is delivered against the original intent so that login matches it to its own
        // request.
        shadowOf(login).receiveResult(request.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    @Test
    fun theSeededAccountLogsInAndAWrongPasswordOrUnknownPhoneAreToldApart() {
        val login = login()
        // A wrong password and an unknown phone give different toasts, and neither stores a phone
        // or closes login.
        submit(login, seeded, "654321")
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast())
        submit(login, "13911112222", "123456")
        assertEquals("尚未注册", ShadowToast.getTextOfLatestToast())
        assertEquals("", GxtPreference.get().phone)
        assertFalse(login.isFinishing)

        submit(login, seeded, "123456")
        assertEquals(seeded, GxtPreference.get().phone)
        assertTrue(login.isFinishing)
        // The stored password must not contain the plain text.
        assertFalse(userDao.getUserByPhone(seeded)!!.pwd.contains("123456"))
    }

    @Test
    fun loginIsEnabledOnlyForAnAccountOver10CharactersAndAPassword() {
        val login = login()
        val next = login.findViewById<TextView>(R.id.next)
        assertFalse(next.isEnabled)
        // An account of 10 characters stays disabled, and so does a password of only spaces; an
        // 11-character account with a one-character password enables the button.
        type(login, "1390000000", "123456")
        assertFalse(next.isEnabled)
        type(login, seeded, "   ")
        assertFalse(next.isEnabled)
        type(login, seeded, "1")
        assertTrue(next.isEnabled)
    }

    @Test
    fun registeringStoresAndLogsInTheUserAndClosesLogin() {
        val login = login()
        // Registering stores the user, logs them in and closes login.
        throughLogin(login, R.id.register, "13855556666", "abc123")
        assertFalse(userDao.getUserByPhone("13855556666")!!.pwd.contains("abc123"))
        assertEquals("13855556666", GxtPreference.get().phone)
        assertTrue(login.isFinishing)
        // Clearing the phone logs out, and a fresh login with the same details shows that the
        // stored password still verifies.
        GxtPreference.get().phone = ""
        submit(login(), "13855556666", "abc123")
        assertEquals("13855556666", GxtPreference.get().phone)
    }

    @Test
    fun resetChangesARegisteredPasswordAndTellsAnUnknownPhone() {
        val first = login()
        // Resetting for an unknown phone gives the not-registered toast and leaves login open;
        // resetting the seeded phone logs in and closes it.
        throughLogin(first, R.id.forgetPsd, "13911112222", "newpass")
        assertEquals("尚未注册", ShadowToast.getTextOfLatestToast())
        assertFalse(first.isFinishing)
        throughLogin(first, R.id.forgetPsd, seeded, "newpass")
        assertTrue(first.isFinishing)
        assertEquals(seeded, GxtPreference.get().phone)
        assertFalse(userDao.getUserByPhone(seeded)!!.pwd.contains("newpass"))
        GxtPreference.get().phone = ""

        // After the reset, the old password is refused and the new one is accepted.
        val again = login()
        submit(again, seeded, "123456")
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast())
        submit(again, seeded, "newpass")
        assertEquals(seeded, GxtPreference.get().phone)
    }

    @Test
    fun mineNamesTheUserAndItsRowsNeedALogin() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Page 4 of the pager holds MineFragment, and idling lets the pager's fragment transaction
        // finish before the view is looked up.
        controller.get().findViewById<ViewPager>(R.id.viewpager).currentItem = 4
        shadowOf(Looper.getMainLooper()).idle()
        val mine = controller.get().supportFragmentManager.fragments.first { it is MineFragment }.requireView()
        val name = mine.findViewById<TextView>(R.id.user_name)
        assertEquals("用户请登录", name.text.toString())
        // While logged out, every row opens LoginActivity instead of its own screen.
        val rows = listOf(R.id.user_name, R.id.mypost, R.id.feedback, R.id.myclear, R.id.myshare)
        for (row in rows) {
            mine.findViewById<View>(row).performClick()
            assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        }

        GxtPreference.get().phone = "13912345678"
        // Pausing and resuming makes the fragment read the stored phone again; the name shows the
        // last four digits, so 13912345678 becomes 用户5678.
        controller.pause().resume()
        assertEquals("用户5678", name.text.toString())
        for ((row, screen) in listOf(R.id.user_name to UserInfoFragment::class.java, R.id.mypost to GxtMyPostFragment::class.java,
                R.id.feedback to FeedbackFragment::class.java)) {
            mine.findViewById<View>(row).performClick()
            assertEquals(screen, openedScreen())
        }
        // Once logged in, clearing the cache gives a toast, and sharing opens a chooser around a
        // plain-text ACTION_SEND.
        mine.findViewById<View>(R.id.myclear).performClick()
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast())
        mine.findViewById<View>(R.id.myshare).performClick()
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND to "text/plain", share.action to share.type)
    }

    @Test
    fun userInfoSetsTheNicknameAndAvatarAndLogsOut() {
        // This test inserts the user itself, so the nickname and avatar updates have a row to
        // change.
        userDao.insert(User(seeded, seeded, "123456"))
        GxtPreference.get().phone = seeded
        UniqueActivity.launcher(app, UserInfoFragment::class.java).execute()
        val info = startNext<UniqueActivity>()

        info.findViewById<View>(R.id.nick).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The nickname dialog shows its title and hides its hint, and confirm stays disabled for
        // empty or blank input; "  小李 " is trimmed before it is saved and shown on the row, and
        // the dialog closes.
        val dialog = ShadowDialog.getLatestDialog()
        val confirm = dialog.findViewById<TextView>(R.id.confirm)
        assertEquals(View.VISIBLE to View.GONE, dialog.findViewById<View>(R.id.title).visibility to dialog.findViewById<View>(R.id.hintMsg).visibility)
        assertFalse(confirm.isEnabled)
        dialog.findViewById<EditText>(R.id.nick).setText("  ")
        assertFalse(confirm.isEnabled)
        dialog.findViewById<EditText>(R.id.nick).setText("  小李 ")
        confirm.performClick()
        assertEquals("小李", userDao.getUserByPhone(seeded)!!.name)
        assertEquals(listOf("昵称", "小李"), texts(info.findViewById(R.id.nick)))
        assertFalse(dialog.isShowing)

        info.findViewById<View>(R.id.avatarItem).performClick()
        // Item 1 of the avatar menu starts the camera and item 0 starts the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(info).nextStartedActivityForResult.intent.action)
        info.findViewById<View>(R.id.avatarItem).performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        val gallery = shadowOf(info).nextStartedActivityForResult
        // Masking with 0xffff keeps only the low 16 bits of the code, which are the part the
        // fragment asked for, because a fragment's host activity adds its own bits above them.
        assertEquals(Intent.ACTION_GET_CONTENT to 188, gallery.intent.action to (gallery.requestCode and 0xffff))
        // A one-byte file is enough, because the stored avatar is the path taken from the result
        // URI.
        val picked = File(app.cacheDir, "avatar.png").apply { writeBytes(byteArrayOf(1)) }
        shadowOf(info).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        assertEquals(picked.path, userDao.getUserByPhone(seeded)!!.avatar)

        // Logging out clears the phone and closes the screen.
        info.findViewById<View>(R.id.logout).performClick()
        assertEquals("", GxtPreference.get().phone)
        assertTrue(info.isFinishing)
    }

    @Test
    fun theStoredPhoneSurvivesARestart() {
        GxtPreference.get().phone = seeded
        // A new process reads the preferences from their file again
        QueuedWork.waitToFinish()
        // Clearing ContextImpl's static SharedPreferences cache by reflection makes the next read
        // load the file again.
        Class.forName("android.app.ContextImpl").getDeclaredField("sSharedPrefsCache").apply { isAccessible = true }.set(null, null)
        newProcess()
        assertEquals(seeded, GxtPreference.get().phone)
    }
}
