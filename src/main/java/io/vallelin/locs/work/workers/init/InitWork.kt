/*
 * Handles one init-work event: INIT starts the library's operations when location permission is
 * granted, SHUTDOWN delegates to WorkUtils.shutdown and discards its status, and any other event
 * does nothing. The location client and helper are constructor parameters so callers can supply
 * their own; without a helper, doWork builds one from the context and isTest.
 */
package io.vallelin.locs.work.workers.init

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import androidx.work.WorkManager
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import io.vallelin.locs.common.utils.PermissionUtils
import io.vallelin.locs.initialize.AndroidValleLinHelper
import io.vallelin.locs.initialize.AndroidValleLinStatusHelper
import io.vallelin.locs.utils.InitializationUtils
import io.vallelin.locs.utils.JobSchedulerHelper
import io.vallelin.locs.utils.getAndHandleSafely
import io.vallelin.locs.utils.getFutureResultSafely
import io.vallelin.locs.work.event.InitWorkEvent
import io.vallelin.utils.logging.XLog

internal class InitWork(
        val context: Context,
        val initWorkEvent: InitWorkEvent,
        val isTest: Boolean,
        val fusedLocationProviderClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(
                context
        ),
        val androidValleLinHelper: AndroidValleLinHelper? = null
) {

    @SuppressLint("MissingPermission")
    fun doWork() {

        XLog.Forest.d(message = "InitWork.onHandleWork " +
                "provideWorkTypeString = $initWorkEvent")

        val helper = androidValleLinHelper ?: AndroidValleLinHelper(context = context, isTest = isTest)
        when (initWorkEvent) {

            InitWorkEvent.INIT -> init(helper)
            InitWorkEvent.SHUTDOWN -> WorkUtils.shutdown(context, fusedLocationProviderClient, callback = ShutdownCallback { })
            else -> { }
        }
    }

    fun init(helper: AndroidValleLinHelper) {

        when (PermissionUtils.locationPermissionGranted(context)) {
            true ->  {
                // Null entries returned by initialize are dropped and the rest are handled one
                // after another in list order.
                val operations = helper.initialize(initWorkEvent)
                val initWorkerList  = operations.filterNotNull()
                initWorkerList.forEach { operation ->
                    getAndHandleSafely(operation)
                }

                // The tagged WorkManager query only serves as a check after the operations; a null
                // or empty result logs a warning and changes nothing else.
                val workInfosFuture = WorkManager.getInstance()
                        .getWorkInfosByTag(JobSchedulerHelper.WORK_INFO_TAG)

                val workInfos = workInfosFuture.getFutureResultSafely()

                when (workInfos.isNullOrEmpty()) {
                    true -> Log.w("AndroidValleLin", "It looks like there ar no scheduled workers?")
                    else -> {}
                }
            }
            false -> handleLocationPermissionMissing()
        }
    }

    /**
     * Without location permission, status listeners are notified and the init frequency enforcer's
     * stored run time is reset.
     */
    fun handleLocationPermissionMissing() {
        AndroidValleLinStatusHelper.notifyLocationPermissionMissing()
        resetSharedPrefsForEnqueueInitWorker()
    }

    private fun resetSharedPrefsForEnqueueInitWorker() {
        InitializationUtils.provideInitFrequencyEnforcer(context).resetTimeOfRunInSharedPrefs()
    }
}
