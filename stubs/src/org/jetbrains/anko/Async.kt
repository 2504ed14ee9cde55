// Stand-in for anko's async helpers (anko is not served by any registry): the context of a
// background task, and a way back to the main thread while its owner is still there.
package org.jetbrains.anko

import android.app.Activity
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import java.lang.ref.WeakReference

class AnkoAsyncContext<T>(internal val owner: WeakReference<T>)

private val mainHandler = Handler(Looper.getMainLooper())

/**
 * Posts f to the main thread. It runs only if the owner is still there then: not collected, an
 * activity not destroyed, a fragment still attached.
 */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit) {
    /**
     * Always posted, unlike anko, whose uiThread runs f at once on the main thread.
     */
    mainHandler.post {
        val owner = owner.get()
        val gone = (owner is Activity && owner.isDestroyed) || (owner is Fragment && owner.activity == null)
        if (owner != null && !gone) {
            f(owner)
        }
    }
}
