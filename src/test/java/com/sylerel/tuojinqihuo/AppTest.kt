/*
 * Gives every Robolectric test the same starting point. Before each test it empties each singleton
 * holder through reflection and initializes the preferences again. Helpers then run the main
 * looper until background results arrive, collect visible texts depth-first, compare them with the
 * stub server's news files, and start the activity the app last asked for.
 */
package com.sylerel.tuojinqihuo

import android.app.Activity
import android.app.Application
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.room.RoomDatabase
import com.sylerel.tuojinqihuo.base.UniqueActivity
import com.sylerel.tuojinqihuo.model.CommitDatabase
import com.sylerel.tuojinqihuo.model.DiscussDatabase
import com.sylerel.tuojinqihuo.model.UserDatabase
import com.sylerel.tuojinqihuo.model.dapan_data
import com.alibaba.fastjson.JSON
import com.sylerel.tuojinqihuo.utils.GxtPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Base of the app's tests. Each test is a fresh app process: the singletons a previous test
 * left behind (preferences, databases) are dropped first. The servers the app names are answered
 * by the stub server of stubs/ (README), reached through the proxy setting of the build.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    protected val app: Application
        get() = RuntimeEnvironment.getApplication()

    @Before
    fun newProcess() {
        // In each holder class, takes the static field whose type is the class itself; first
        // throws if no such field exists.
        for (holder in listOf(GxtPreference::class.java, UserDatabase::class.java, DiscussDatabase::class.java, CommitDatabase::class.java)) {
            val field = holder.declaredFields.first { it.type == holder }
            field.isAccessible = true
            (field.get(null) as? RoomDatabase)?.close()
            field.set(null, null)
        }
        // The preference singleton was just nulled, so it must be set up again before any screen
        // uses it.
        GxtPreference.init(app)
    }

    /**
     * Runs the main looper until the condition holds, giving background work (async tasks, HTTP
     * to the stub server) time to post its results.
     */
    protected fun waitFor(condition: () -> Boolean) {
        // Waits at most 10,000 ms before the check below throws IllegalStateException.
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            // idle runs every task posted to the main looper, including uiThread callbacks from
            // background requests.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) {
                return
            }
            check(System.currentTimeMillis() < deadline) { "timed out waiting" }
            // The sleep gives background threads time to finish their work before the next idle.
            Thread.sleep(20)
        }
    }

    /**
     * The texts of a view and its visible children, in layout order; onScreen leaves out those laid out off the screen.
     */
    protected fun texts(view: View, onScreen: Boolean = false): List<String> = when {
        // A view that is not VISIBLE hides its whole subtree. With onScreen, so does a view with
        // no part inside the window.
        view.visibility != View.VISIBLE || (onScreen && !view.getGlobalVisibleRect(Rect())) -> emptyList()
        // Blank texts are dropped, so empty labels do not shift the comparison.
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        // Children are visited in index order and flattened depth-first.
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it), onScreen) }
        else -> emptyList()
    }

    /**
     * Titles and dates of a news file of the stub server.
     */
    protected fun news(file: String): List<String> =
        JSON.parseArray(File("stubs/server/data/$file.txt").readText(), dapan_data::class.java).flatMap { listOf(it.title, it.date) }

    /**
     * The view shows the first rows of expected.
     */
    protected fun assertShows(expected: List<String>, view: View) {
        val shown = texts(view)
        assertTrue(shown.isNotEmpty())
        // For example, with 10 expected strings and 4 shown, the 4 shown must equal the first 4
        // expected.
        assertEquals(expected.take(shown.size), shown)
    }

    /**
     * Starts the activity the app asked for last, as Android would.
     */
    protected fun <A : Activity> startNext(): A {
        // nextStartedActivity also removes the intent, so each call handles the next started
        // activity.
        val intent = shadowOf(app).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val activity = Class.forName(intent.component!!.className) as Class<A>
        // setup takes the activity through create, start and resume with the recorded intent.
        return Robolectric.buildActivity(activity, intent).setup().get()
    }

    /**
     * The screen the app asked for last: its activity, or the fragment UniqueActivity hosts.
     */
    protected fun openedScreen(): Class<*> {
        val activity = startNext<Activity>()
        // single throws unless the UniqueActivity holds exactly one fragment.
        return if (activity is UniqueActivity) activity.supportFragmentManager.fragments.single().javaClass else activity.javaClass
    }
}
