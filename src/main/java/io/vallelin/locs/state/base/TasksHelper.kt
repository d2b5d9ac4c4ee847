/*
 * Blocks on a Play services Task with a timeout and hands its result, or whatever the wait throws,
 * to one of two callbacks.
 */
package io.vallelin.locs.state.base

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.TimeUnit

object TasksHelper {

    /** Blocks (off the main thread) until [task] completes or [duration] passes. */
    fun <T> awaitTask(
        task: Task<T>,
        duration: Long,
        timeUnit: TimeUnit = TimeUnit.SECONDS,
        onCompleteTask: (T?) -> Unit,
        onErrorTask: (Exception) -> Unit
    ) {
        // A throw from onCompleteTask lands in this catch too, so onErrorTask can run after
        // onCompleteTask.
        try {
            onCompleteTask(Tasks.await(task, duration, timeUnit))
        } catch (exception: Exception) {
            onErrorTask(exception)
        }
    }
}
