/*
 * Guards against JobScheduler's pending-job limit, taken as 100.
 * cancelAllPendingJobsOnceOnlyIfOverMax cancels every pending job when the count reaches that
 * limit, and a preference flag keeps this to a single time.
 * getExceptionLogInfoIfOverMaxPendingJobs builds an exception-log entry for the same condition and
 * parks it in exceptionLogToInsert.
 */
package io.vallelin.locs.utils

import android.app.job.JobScheduler
import android.content.Context
import io.vallelin.xlog.data.ExceptionLog

class JobSchedulerHelper(private val context: Context) {

    private val jobScheduler get() = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler

    /** Past the system's limit no job can be scheduled: cancels all pending jobs, once per install. */
    fun cancelAllPendingJobsOnceOnlyIfOverMax(): Boolean {
        val prefs = SharedPrefsUtil.provideSharedPrefs(context)
        // The test is not below 100, so exactly 100 pending jobs already triggers; once the flag
        // is set it returns false for good.
        if (prefs.getBoolean(KEY_CANCELLED_ALL_JOBS, false) || jobScheduler.allPendingJobs.size < MAX_PENDING_JOBS) return false
        jobScheduler.cancelAll()
        // apply updates the in-memory value at once and writes to disk in the background.
        prefs.edit().putBoolean(KEY_CANCELLED_ALL_JOBS, true).apply()
        return true
    }

    companion object {
        const val MAX_PENDING_JOBS = 100
        const val WORK_INFO_TAG = "xworkInfoTag"
        private const val KEY_CANCELLED_ALL_JOBS = "cancelled_all_jobs"

        /** Written by the next EntityFinder.init, when the exception log can be reached. */
        @Volatile
        @JvmStatic
        var exceptionLogToInsert: ExceptionLog? = null

        fun provideAllTags() = listOf(WORK_INFO_TAG)

        fun getExceptionLogInfoIfOverMaxPendingJobs(context: Context): ExceptionLog? {
            val pending = JobSchedulerHelper(context).jobScheduler.allPendingJobs.size
            // Returns null below the limit and leaves any parked entry as it was.
            if (pending < MAX_PENDING_JOBS) return null
            return ExceptionLog(error = "$pending pending jobs", priority = 7, timestamp = System.currentTimeMillis())
                .also { exceptionLogToInsert = it }
        }
    }
}
