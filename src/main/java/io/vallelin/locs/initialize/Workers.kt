/*
 * Holds the start-up plumbing that runs outside a direct SDK call. A WorkManager worker runs INIT
 * work synchronously on WorkManager's thread. A shared two-thread executor is built on first use.
 * Activity-start callbacks re-run the enabled check each time an activity comes to the front.
 */
package io.vallelin.locs.initialize

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.work.Worker
import androidx.work.WorkerParameters
import io.vallelin.locs.utils.ThreadUtils
import io.vallelin.locs.work.event.InitWorkEvent
import io.vallelin.locs.work.workers.init.InitWork
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** Runs the init work that AndroidValleLinImpl.enqueueInitWorker enqueues. */
class BasicInitializationWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        // The worker reports success whenever this call returns without throwing, since nothing it
        // does is checked. WorkManager therefore never retries this worker.
        InitWork(applicationContext, InitWorkEvent.INIT, isTest = false).doWork()
        return Result.success()
    }
}

object ValleLinWorkManagerExecutor {
    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls still create a single pool
     * of two threads, which all callers share.
     */
    private val executor: Executor by lazy { Executors.newFixedThreadPool(2) }

    fun getValleLinWorkManagerExecutor() = executor
}

/** Re-initializes the enabled SDK when an activity starts, off the main thread. */
object LifecycleCallbackHelper {

    /**
     * A single instance is kept, so every call to getActivityLifecycleCallbacks returns the same
     * object, and that object can later be unregistered.
     */
    private val callbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityStarted(activity: Activity) {
            // Only the application context is handed on, so the background task keeps no reference
            // to the activity.
            val context = activity.applicationContext
            // This runs on every start, including returning from another app or recreation after a
            // rotation, so the initialize-if-enabled check repeats often.
            ThreadUtils.execute { AndroidValleLinImpl.initializeIfEnabled(context) }
        }

        // The remaining lifecycle events need no action and are left empty.
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    fun getActivityLifecycleCallbacks(): Application.ActivityLifecycleCallbacks = callbacks
}
