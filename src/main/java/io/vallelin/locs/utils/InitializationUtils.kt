/*
 * Keeps the SDK's on/off flag and the last init time in the shared preferences from
 * SharedPrefsUtil, writing with commit so each call returns whether the write was stored.
 * InitFrequencyEnforcer throttles the init work: shouldRun records the time of each run it lets
 * through, and resetTimeOfRunInSharedPrefs clears that time so the next call passes.
 */
package io.vallelin.locs.utils

import android.content.Context
import android.content.SharedPreferences
import io.vallelin.locs.work.event.InitWorkEvent
import java.util.concurrent.TimeUnit

object InitializationUtils {

    private const val KEY_ENABLED = "sdk_enabled"

    fun enableSDK(context: Context) = SharedPrefsUtil.provideSharedPrefs(context).edit().putBoolean(KEY_ENABLED, true).commit()

    fun disableSDK(context: Context) = SharedPrefsUtil.provideSharedPrefs(context).edit().putBoolean(KEY_ENABLED, false).commit()

    /**
     * Reads false until enableSDK or disableSDK has run once.
     */
    fun sdkEnabled(context: Context) = SharedPrefsUtil.provideSharedPrefs(context).getBoolean(KEY_ENABLED, false)

    fun provideInitFrequencyEnforcer(context: Context) = InitFrequencyEnforcer(SharedPrefsUtil.provideSharedPrefs(context))

    /** Lets the init work start at most once per [INTERVAL_MILLIS]. */
    class InitFrequencyEnforcer(private val preferences: SharedPreferences) {

        // The lock is on the class, so every enforcer in the process shares it.
        fun shouldRun(): Boolean = synchronized(InitFrequencyEnforcer::class.java) {
            val now = System.currentTimeMillis()
            val last = preferences.getLong(KEY_INIT_TIME, 0L)
            // A stored 0 means no run yet. Example: last run at 10:00, a call at 10:14 returns
            // false, one at 10:15 passes.
            if (last != 0L && now - last < INTERVAL_MILLIS) return false
            preferences.edit().putLong(KEY_INIT_TIME, now).commit()
        }

        fun getOneTimeWorkName() = InitWorkEvent.INIT.name

        fun resetTimeOfRunInSharedPrefs() {
            preferences.edit().remove(KEY_INIT_TIME).commit()
        }

        companion object {
            const val KEY_INIT_TIME = "init_time"
            val INTERVAL_MILLIS = TimeUnit.MINUTES.toMillis(15)
        }
    }
}
