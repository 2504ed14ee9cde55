// Stand-in for anko's async (anko is not served by any registry): runs the task on one
// background thread, tasks in the order they were submitted. A task that throws is reported and
// dropped.
package org.jetbrains.anko.custom

import org.jetbrains.anko.AnkoAsyncContext
import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * One thread, unlike anko, whose background executor pools several threads.
 */
private val executor = Executors.newSingleThreadExecutor { Thread(it, "anko-async").apply { isDaemon = true } }

fun <T> T.async(task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return executor.submit<Unit> {
        try {
            context.task()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
