/*
 * Runs the constrained background work at most once per shortest configured interval, with both
 * doWork overloads serialized on this object's monitor. The context-only doWork checks that the
 * library is enabled and builds the settings. It then picks UNMETERED on non-roaming Wi-Fi and
 * UNCONSTRAINED otherwise, and hands off to the full doWork, which either skips or calls
 * ConstraintWork.doAllEligibleWork. The shared lastRun timestamp gates every call, and 0 means no
 * run yet in this process.
 */
package io.vallelin.locs.work.workers.constraint

import android.content.Context
import android.util.Log
import io.vallelin.locs.common.utils.ConnMngrHelper
import io.vallelin.locs.common.utils.SafeActionUtils
import io.vallelin.locs.finder.EntityFinder
import io.vallelin.locs.initialize.AndroidValleLinImpl
import io.vallelin.locs.utils.MainConfigUtil
import io.vallelin.locs.work.WorkEventInfo
import io.vallelin.locs.work.settings.WorkSettings
import io.vallelin.persistence.AppDatabase
import io.vallelin.utils.logging.XLog

internal object ConstraintWorkCoordinator {

    /**
     * Epoch milliseconds of the last run, written outside the guarded block so it advances even
     * when workDuration stays unset.
     */
    @Volatile var lastRun = 0L


    fun doWork(context: Context, constraintWorkerEvent: ConstraintWorkerEvent, workSettings: WorkSettings, workEventInfo: WorkEventInfo, db: AppDatabase,
               shouldRunConstraintWorkActions : Boolean, actionAfter: () -> Unit = { }) = synchronized(lock = this) {

        val currentTime = System.currentTimeMillis()
        var workDuration: Long? = null

        // The gap always comes from the UNCONSTRAINED duration, whatever constraint was passed,
        // and is compared with a millisecond difference; with 900000 and a run 600000 ms ago the
        // call is skipped.
        val shortestDuration = workEventInfo.provideShortestDuration(ConstraintWorkerEvent.UNCONSTRAINED)

        val intervalSinceLastRun = System.currentTimeMillis() - lastRun

        // Skip the work if it already ran within the shortest configured interval
        when {
            lastRun != 0L && intervalSinceLastRun <= shortestDuration -> {
                XLog.Forest.i(message = "will NOT run")
            }
            else -> {
                XLog.Forest.i(message = "will run")
                SafeActionUtils.tryCatchThrowable(priority = Log.ASSERT) {

                    val workStartTime = System.currentTimeMillis()

                    ConstraintWork.doAllEligibleWork(ConstraintWork(context, db,
                            workSettings = workSettings, constraint = constraintWorkerEvent, eventInfo = workEventInfo),
                            shouldRunConstraintWorkActions = shouldRunConstraintWorkActions)

                    workDuration = System.currentTimeMillis() - workStartTime //record how long the work took
                }
                lastRun = System.currentTimeMillis()
            }
        }
        // Runs on both branches; the result is the work's own duration, or, when skipped or
        // unfinished, the time since this call began.
        actionAfter()
        workDuration ?: (System.currentTimeMillis() - currentTime)
    }

    fun doWork(context: Context, shouldRunConstraintWorkActions: Boolean = true): Long = synchronized(lock = this) {

        // A disabled library returns 0 without touching lastRun; the nested doWork call re-enters
        // the same monitor, which JVM locks allow.
        if (!AndroidValleLinImpl.isEnabled(context = context)) return 0L
        EntityFinder.initIfNeeded(context)
        val workSettings = MainConfigUtil.provideWorkSettings(context = context)
        val eventInfo = WorkEventInfo(workSettings)

        when (ConnMngrHelper.isConnectedToWiFiAndNotRoamingSafely(context)) {

            true -> doWork(context, constraintWorkerEvent = ConstraintWorkerEvent.UNMETERED, workSettings = workSettings,
                    workEventInfo = eventInfo, db = EntityFinder.getAppDatabase(), shouldRunConstraintWorkActions = shouldRunConstraintWorkActions)

            false -> doWork(context, constraintWorkerEvent = ConstraintWorkerEvent.UNCONSTRAINED, workSettings = workSettings,
                    workEventInfo = eventInfo, db = EntityFinder.getAppDatabase(), shouldRunConstraintWorkActions = shouldRunConstraintWorkActions)
        }

    }
}
