package io.vallelin.locs.location

import android.location.LocationListener
import android.location.LocationManager

/** Location updates requested for this process only; [INSTANCE] is the running one. */
class InMemLocationUpdater(private val locationManager: LocationManager, private val listener: LocationListener) {

    fun stopLocationUpdates() {
        locationManager.removeUpdates(listener)
        INSTANCE = null
    }

    companion object {
        @Volatile
        var INSTANCE: InMemLocationUpdater? = null
    }
}
