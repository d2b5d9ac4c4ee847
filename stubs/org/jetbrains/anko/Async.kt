/*
 * Replacement for the Anko helper library's doAsync / uiThread (not served): runs a task on a
 * background thread; uiThread hands a step to the main thread.
 */
package org.jetbrains.anko

import android.os.Handler
import android.os.Looper
import android.util.Log
import java.util.concurrent.Executors
import java.util.concurrent.Future

class AnkoAsyncContext<T>(val receiver: T)

private val executor = Executors.newCachedThreadPool()

/** What the task throws is logged, not rethrown (as the library did without a handler). */
fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit): Future<*> {
    val context = AnkoAsyncContext(this)
    return executor.submit {
        try {
            context.task()
        } catch (throwable: Throwable) {
            Log.w("doAsync", throwable)
        }
    }
}

fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    if (Looper.myLooper() == Looper.getMainLooper()) f(receiver) else Handler(Looper.getMainLooper()).post { f(receiver) }
    return true
}
