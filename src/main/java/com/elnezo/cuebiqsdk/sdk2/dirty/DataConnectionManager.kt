package com.elnezo.cuebiqsdk.sdk2.dirty

import android.telephony.TelephonyManager

class DataConnectionManager(private val telephonyManager: TelephonyManager) {
    /** One of TelephonyManager's NETWORK_TYPE_ values; null where the phone-state permission is missing. */
    fun getDataConnectionType(): Int? = runCatching { telephonyManager.dataNetworkType }.getOrNull()

    fun getIsRoaming(): Boolean? = telephonyManager.isNetworkRoaming
}
