/*
 * Tells whether the active network is a connected Wi-Fi link that is not roaming, using the older
 * NetworkInfo API.
 */
package io.vallelin.locs.common.utils

import android.content.Context
import android.net.ConnectivityManager

object ConnMngrHelper {

    @Suppress("DEPRECATION")
    fun isConnectedToWiFiAndNotRoamingSafely(context: Context): Boolean = try {
        val info = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        // No active network gives null and so false, and any throw, such as a SecurityException,
        // also counts as not connected.
        info != null && info.isConnected && info.type == ConnectivityManager.TYPE_WIFI && !info.isRoaming
    } catch (throwable: Throwable) {
        false
    }
}
