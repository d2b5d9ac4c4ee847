/*
 * Carries out the periodic constraint work. Each ConstraintWorker run hands off to
 * ConstraintWorkCoordinator.doWork and returns success whenever that call returns. A
 * ConstraintWork bundles the context, database, settings, constraint and interval info for one
 * run. Each doAllEligibleWork call stores one WorkReport, and the tech signals are read and
 * serialized to JSON only when the actions are switched on.
 */
package io.vallelin.locs.work.workers.constraint

import android.content.Context
import android.os.Build
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.gson.Gson
import io.vallelin.locs.common.utils.ConnMngrHelper
import io.vallelin.locs.common.utils.CountryUtils
import io.vallelin.locs.work.WorkEventInfo
import io.vallelin.locs.work.settings.WorkSettings
import io.vallelin.locs.work.workers.loc.TechSignalListTypeToken
import io.vallelin.locs.work.workers.tech.XTechSignalForPayload
import io.vallelin.persistence.AppDatabase
import io.vallelin.persistence.WorkReport

enum class ConstraintWorkerEvent { UNCONSTRAINED, UNMETERED }

internal class ConstraintWork(
    val context: Context,
    val db: AppDatabase,
    val workSettings: WorkSettings,
    val constraint: ConstraintWorkerEvent,
    val eventInfo: WorkEventInfo
) {

    /**
     * Four readings: the constraint's name, Wi-Fi-and-not-roaming as true or false, the country
     * code looked up without a location (empty when null), and the SDK level.
     */
    fun techSignals() = listOf(
        XTechSignalForPayload("constraint", constraint.name),
        XTechSignalForPayload("wifi", ConnMngrHelper.isConnectedToWiFiAndNotRoamingSafely(context).toString()),
        XTechSignalForPayload("country", CountryUtils.getCountryCode(context, null).orEmpty()),
        XTechSignalForPayload("sdk", Build.VERSION.SDK_INT.toString())
    )

    companion object {
        /** Records a work report for the run; with the actions on, it carries the device's tech signals. */
        fun doAllEligibleWork(constraintWork: ConstraintWork, shouldRunConstraintWorkActions: Boolean) {
            // With the actions off the report is still written, with null signals.
            val signals = if (shouldRunConstraintWorkActions)
                // The list type token lets Gson serialize the elements as XTechSignalForPayload
                // objects.
                Gson().toJson(constraintWork.techSignals(), TechSignalListTypeToken().type) else null
            // The timestamp is wall-clock time at insert; the event is the enum name, e.g.
            // UNMETERED.
            constraintWork.db.workReportDao().insert(
                WorkReport(timestamp = System.currentTimeMillis(), event = constraintWork.constraint.name, signals = signals)
            )
        }
    }
}

/** The periodic worker that AndroidValleLinHelper schedules for each event. */
class ConstraintWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        ConstraintWorkCoordinator.doWork(applicationContext)
        return Result.success()
    }
}
