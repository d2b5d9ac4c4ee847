/*
 * Stops the library by removing pending-intent and in-memory location updates, cancelling all
 * tagged WorkManager work, then checking that no tagged workers remain. shutdownForResult does
 * this synchronously and returns the status; shutdown only forwards that status to the given
 * callback. One Duration, 60 seconds by default, bounds the task wait, the cancellation and the
 * final query separately.
 */
package io.vallelin.locs.work.workers.init

import android.content.Context
import androidx.work.WorkManager
import com.google.android.gms.common.internal.PendingResultUtil
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import io.vallelin.locs.common.utils.SafeActionUtils
import io.vallelin.locs.initialize.AndroidValleLinStatusHelper
import io.vallelin.locs.location.InMemLocationUpdater
import io.vallelin.locs.models.Duration
import io.vallelin.locs.state.base.TasksHelper
import io.vallelin.locs.utils.FLPHelper
import io.vallelin.locs.utils.JobSchedulerHelper
import io.vallelin.locs.utils.SharedPrefsHolder
import io.vallelin.locs.utils.WorkManagerUtils.cancelAllValleLinWork
import io.vallelin.locs.utils.getSafely
import io.vallelin.locs.utils.WorkManagerUtils.workManagerIsInitialized
import io.vallelin.utils.logging.XLog
import java.util.concurrent.TimeUnit

internal object WorkUtils {


    fun shutdown(
            context: Context,
            fusedLocationProviderClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context),
            duration: io.vallelin.locs.models.Duration = Duration(60L, TimeUnit.SECONDS),
            callback: ShutdownCallback) = callback.onShutdown(shutdownForResult(context, fusedLocationProviderClient, duration))

    fun shutdownForResult(
            context: Context,
            fusedLocationProviderClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(
                    context
            ),
            duration: io.vallelin.locs.models.Duration = Duration(60L, TimeUnit.SECONDS)): ShutdownCallback.Status {

        // Starts as FAILED so any path that never sets it, such as the guarded block stopping
        // early, reports failure.
        var shutdownStatus: ShutdownCallback.Status = ShutdownCallback.Status.FAILED

        val locationUpdatesPendingIntent = FLPHelper.getPendingIntentForLocationUpdates(context)
        // Removal goes through FusedLocationApi with the client viewed as a GoogleApiClient,
        // wrapped into a Task so it can be awaited with a timeout.
        val task = PendingResultUtil.toVoidTask(
                LocationServices.FusedLocationApi.removeLocationUpdates(fusedLocationProviderClient.asGoogleApiClient(), locationUpdatesPendingIntent))

        InMemLocationUpdater.INSTANCE?.stopLocationUpdates()

        // An error here is only logged; it never changes the returned status.
        TasksHelper.awaitTask(task, duration = duration.duration, onCompleteTask = {
            XLog.Forest.i(message = "successfully stopped location updates")
        }, onErrorTask = { exception ->
            XLog.Forest.w(message = "awaiting task threw exception = $exception")
        })

        SafeActionUtils.tryCatchThrowable {

            // Cancellation has to come before the query below, since that query alone decides
            // success.
            cancelAllValleLinWork(SharedPrefsHolder(context),
                    tags = JobSchedulerHelper.provideAllTags(), duration = duration)

            when (workManagerIsInitialized()) {

                true -> {
                    val workInfosFuture = WorkManager.getInstance().getWorkInfosByTag(JobSchedulerHelper.WORK_INFO_TAG)

                    // getSafely receives both the value and the unit of the same Duration as its
                    // timeout.
                    val workInfos = getSafely(workInfosFuture, duration.duration, duration.timeUnit)

                    // No remaining scheduled workers means the shutdown succeeded; a failed query
                    // confirms nothing, so it fails the shutdown
                    when (workInfos?.isEmpty() == true) {

                        true -> {
                            AndroidValleLinStatusHelper.successfullyShutdown()
                            shutdownStatus = ShutdownCallback.Status.SUCCEEDED
                        }

                        false -> {
                            AndroidValleLinStatusHelper.failedToShutdown(", there are still Workers scheduled after cancelling them synchronously.")
                            shutdownStatus = ShutdownCallback.Status.FAILED
                        }
                    }
                }

                // Without an initialized WorkManager the remaining work cannot be checked, so the
                // shutdown reports FAILED.
                false -> {
                    AndroidValleLinStatusHelper.failedToShutdown(", WorkManager is somehow not initialized, even though we're in a Worker right now.")
                    shutdownStatus = ShutdownCallback.Status.FAILED
                }
            }
        }
        return shutdownStatus
    }
}
