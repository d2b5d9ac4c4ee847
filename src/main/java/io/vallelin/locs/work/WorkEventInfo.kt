package io.vallelin.locs.work

import io.vallelin.locs.work.settings.WorkSettings
import io.vallelin.locs.work.workers.constraint.ConstraintWorkerEvent

class WorkEventInfo(private val workSettings: WorkSettings) {

    fun provideInterval(event: ConstraintWorkerEvent) = when (event) {
        ConstraintWorkerEvent.UNCONSTRAINED -> workSettings.unconstrainedIntervalMillis
        ConstraintWorkerEvent.UNMETERED -> workSettings.unmeteredIntervalMillis
    }

    /** The shortest interval of the work that may run under [event]: unconstrained work runs under any. */
    fun provideShortestDuration(event: ConstraintWorkerEvent) = when (event) {
        ConstraintWorkerEvent.UNCONSTRAINED -> provideInterval(event)
        ConstraintWorkerEvent.UNMETERED -> ConstraintWorkerEvent.values().minOf { provideInterval(it) }
    }
}
