/*
 * Picks one country code from several sources and gives it upper-cased.
 */
package io.vallelin.locs.common.utils

import android.content.Context
import android.location.Geocoder
import android.location.Location
import android.telephony.TelephonyManager
import java.util.Locale

object CountryUtils {

    /** The device's two-letter country: from the location when it can be geocoded, else the network, SIM or locale. */
    @Suppress("DEPRECATION")
    fun getCountryCode(context: Context, location: Location?): String? {
        // Geocoding runs only when a location is given and a Geocoder backend is present. It is a
        // blocking call that asks for at most one address, and any throw falls back to the other
        // sources.
        val fromLocation = location?.takeIf { Geocoder.isPresent() }?.let {
            try {
                Geocoder(context, Locale.US).getFromLocation(it.latitude, it.longitude, 1)?.firstOrNull()?.countryCode
            } catch (throwable: Throwable) {
                null
            }
        }
        // Blank values are skipped just like nulls: an empty network ISO falls through to the SIM.
        // If every source is blank the result is null, and "de" comes out as "DE".
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        return listOf(fromLocation, telephony?.networkCountryIso, telephony?.simCountryIso, Locale.getDefault().country)
            .firstOrNull { !it.isNullOrBlank() }
            ?.uppercase(Locale.US)
    }
}
