package io.vallelin.locs.utils

import android.util.Log
import io.vallelin.locs.common.utils.tryCatchThrowable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ThreadUtils {

    private val executor: ExecutorService = Executors.newCachedThreadPool()

    /** Runs [action] on a background thread; what it throws is logged at [priority]. */
    fun execute(priority: Int = Log.WARN, action: () -> Unit) {
        executor.execute { tryCatchThrowable(priority, action) }
    }
}
