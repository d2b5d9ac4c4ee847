/*
 * Runs an action. Unless suppress is set, it logs IllegalStateException and SQLiteException as
 * warnings under the xlog tag and swallows them, while every other throwable propagates.
 */
package io.vallelin.xlog.utils

import android.database.sqlite.SQLiteException
import android.util.Log

internal inline fun tryCatchISEAndSQLE(suppress: Boolean = false, action: () -> Unit) {
    try {
        action()
    } catch (e: Throwable) {
        if (suppress) throw e
        when (e) {
            is IllegalStateException, is SQLiteException -> {
                Log.w("xlog", e)
            }
            else -> {
                throw e
            }
        }
    }
}
