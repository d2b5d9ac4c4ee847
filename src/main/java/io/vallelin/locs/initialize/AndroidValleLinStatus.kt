/*
 * Defines the status results the SDK reports to its host. A helper builds each result with a fixed
 * message and forwards it to AndroidValleLinImpl.sendAndroidValleLinStatus.
 */
package io.vallelin.locs.initialize

fun interface AndroidValleLinStatusCallback {
    fun onResult(result: AndroidValleLinResult)
}

data class AndroidValleLinResult(val status: Status, val message: String) {
    enum class Status { LOCATION_PERMISSION_MISSING, SHUTDOWN_SUCCEEDED, SHUTDOWN_FAILED }
}

internal object AndroidValleLinStatusHelper {

    fun notifyLocationPermissionMissing() = send(
        AndroidValleLinResult.Status.LOCATION_PERMISSION_MISSING,
        "Location permission is missing: request ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION"
    )

    fun successfullyShutdown() = send(AndroidValleLinResult.Status.SHUTDOWN_SUCCEEDED, "Shut down")

    /**
     * The reason is appended with no space or separator: the reason ": timeout" gives "Failed to
     * shut down: timeout".
     */
    fun failedToShutdown(reason: String) = send(AndroidValleLinResult.Status.SHUTDOWN_FAILED, "Failed to shut down$reason")

    private fun send(status: AndroidValleLinResult.Status, message: String) =
        AndroidValleLinImpl.sendAndroidValleLinStatus(AndroidValleLinResult(status, message))
}
