package io.vallelin.locs.common.utils

import android.util.Log
import io.vallelin.utils.logging.XLog

/** Runs [action], logging whatever it throws at [priority] (an android.util.Log level) instead of throwing. */
fun tryCatchThrowable(priority: Int = Log.WARN, action: () -> Unit) {
    try {
        action()
    } catch (throwable: Throwable) {
        XLog.Forest.log(priority, "caught", throwable)
    }
}

object SafeActionUtils {
    fun tryCatchThrowable(priority: Int = Log.WARN, action: () -> Unit) =
        io.vallelin.locs.common.utils.tryCatchThrowable(priority, action)
}
