/*
 * Picks the freshest cached fix across the device's enabled location providers, without asking for
 * a new one.
 */
package io.vallelin.locs.utils

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import io.vallelin.locs.common.utils.PermissionUtils

object LocationUtils {

    /** The newest last-known location of the enabled providers; null without permission. */
    @SuppressLint("MissingPermission")
    fun provideMostRecentLocation(context: Context): Location? {
        if (!PermissionUtils.locationPermissionGranted(context)) return null
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return null
        // Providers with no cached fix are dropped; if none is left, maxByOrNull gives null.
        // Newest means the largest fix time.
        return manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
    }
}
