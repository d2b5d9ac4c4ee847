/*
 * Runs the SDK's start-up sequence from one entry point. The setup steps run first and for every
 * event, so WorkManager and the entity finder are ready before anything is scheduled. Only the
 * INIT event goes on to build one periodic ConstraintWorker request per ConstraintWorkerEvent
 * value.
 */
package io.vallelin.locs.initialize

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.Operation
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import io.vallelin.locs.finder.EntityFinder
import io.vallelin.locs.utils.JobSchedulerHelper
import io.vallelin.locs.utils.MainConfigUtil
import io.vallelin.locs.work.WorkEventInfo
import io.vallelin.locs.work.event.InitWorkEvent
import io.vallelin.locs.work.workers.constraint.ConstraintWorker
import io.vallelin.locs.work.workers.constraint.ConstraintWorkerEvent
import java.util.concurrent.TimeUnit

internal class AndroidValleLinHelper(val context: Context, val isTest: Boolean = false) {

    /**
     * Sets up WorkManager and the entity finder; for INIT it schedules the periodic constraint work of each
     * event (kept when already scheduled) and gives the enqueue operations.
     */
    fun initialize(initWorkEvent: InitWorkEvent): List<Operation?> {
        AndroidValleLinImpl.provideMetaDataFeedbackThroughLog(context)
        // The flag this callback receives is passed straight on as shouldCancel.
        AndroidValleLinImpl.initializeWorkManagerIfNeededSafely(context, true) { cancelledAllJobs ->
            AndroidValleLinImpl.cancelAllValleLinWorkIfNeeded(context, shouldCancel = cancelledAllJobs)
        }
        EntityFinder.initIfNeeded(context)
        // Any other event returns an empty list, so nothing is scheduled.
        if (initWorkEvent != InitWorkEvent.INIT) return emptyList()

        // Each event's interval, in milliseconds, comes from the work settings in the main config.
        val eventInfo = WorkEventInfo(MainConfigUtil.provideWorkSettings(context))
        // Only the UNMETERED event needs an unmetered network; every other event may run with no
        // network at all.
        return ConstraintWorkerEvent.values().map { event ->
            val request = PeriodicWorkRequest.Builder(ConstraintWorker::class.java, eventInfo.provideInterval(event), TimeUnit.MILLISECONDS)
                .setConstraints(Constraints.Builder().setRequiredNetworkType(
                    if (event == ConstraintWorkerEvent.UNMETERED) NetworkType.UNMETERED else NetworkType.NOT_REQUIRED).build())
                .addTag(JobSchedulerHelper.WORK_INFO_TAG)
                .build()
            // The context-free getInstance needs WorkManager already set up, which is why this
            // call comes after the initialization step. The unique name is the event's name.
            WorkManager.getInstance().enqueueUniquePeriodicWork(event.name, ExistingPeriodicWorkPolicy.KEEP, request)
        }
    }
}
