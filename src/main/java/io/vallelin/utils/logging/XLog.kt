/*
 * Thin wrapper over android.util.Log that writes every message under one tag.
 */
package io.vallelin.utils.logging

import android.util.Log

/** The SDK's logger; [Forest] takes named arguments, the short forms delegate to it. */
object XLog {

    private const val TAG = "ValleLin"

    fun i(message: String) = Forest.i(message = message)

    fun w(throwable: Throwable) = Forest.w(throwable = throwable)

    object Forest {
        fun d(message: String) {
            Log.d(TAG, message)
        }

        fun i(message: String) {
            Log.i(TAG, message)
        }

        fun w(message: String? = null, throwable: Throwable? = null) {
            Log.w(TAG, message, throwable)
        }

        fun log(priority: Int, message: String, throwable: Throwable? = null) {
            // Takes any Log priority and appends the throwable's stack trace on a new line; with
            // no throwable the message goes out unchanged.
            Log.println(priority, TAG, message + (throwable?.let { "\n" + Log.getStackTraceString(it) } ?: ""))
        }
    }
}
