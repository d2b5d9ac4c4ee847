package io.vallelin.locs.work.workers.tech

/** One technical reading of the device (e.g. connection type) sent with a payload. */
data class XTechSignalForPayload(val type: String, val value: String)
