package io.vallelin.locs.work.settings

/** How often the constraint work runs under each constraint. */
data class WorkSettings(val unconstrainedIntervalMillis: Long, val unmeteredIntervalMillis: Long)
