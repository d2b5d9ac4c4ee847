/*
 * Exposes device and app metadata as read-only properties, each recomputed on every read from one
 * of three injected managers or the API configuration. No value is cached, so successive reads can
 * differ. The standard factory builds the managers from Android system services for a given
 * Context.
 */
package com.elnezo.cuebiqsdk.sdk2.providers

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.telephony.TelephonyManager
import com.elnezo.cuebiqsdk.api.ApiConfiguration
import com.elnezo.cuebiqsdk.api.Environment
import com.elnezo.cuebiqsdk.sdk2.MathUtils
import com.elnezo.cuebiqsdk.sdk2.dirty.AppStatusManager
import com.elnezo.cuebiqsdk.sdk2.dirty.DataConnectionManager
import com.elnezo.cuebiqsdk.sdk2.dirty.DeviceStatusManager

public class InfoMetadataProvider(
    val dataConnectionManager: DataConnectionManager,
    val deviceStatusManager: DeviceStatusManager,
    val appStatusManager: AppStatusManager
) {
    /**
     * Falls back to the sentinel as a float when the manager gives no reading or either part
     * equals the sentinel, so the percentage is computed only from a real level and scale.
     */
    public val infoMetadataBatteryLevel: Float?
        get() = deviceStatusManager.getBatteryLevel()
            ?.takeIf { (level, scale) ->
                level != DeviceStatusManager.defaultValue
                        && scale != DeviceStatusManager.defaultValue }
            ?.let { (level, scale) -> MathUtils.calculatePercentage(level, scale) }
            ?: DeviceStatusManager.defaultValue.toFloat()


    /**
     * Turns the telephony network type code into its decimal text, e.g. NETWORK_TYPE_LTE gives
     * "13"; an unknown type or no value yields null.
     */
    public val infoMetadataDataConnectionType: String?
        get() = dataConnectionManager.getDataConnectionType()?.takeIf { it != TelephonyManager.NETWORK_TYPE_UNKNOWN }?.toString()

    /**
     * Java sees getIsDebugMode instead of the default isDebugMode; true in every non-production
     * environment.
     */
    @get:JvmName("getIsDebugMode")
    public val isDebugMode: Boolean
        get() = ApiConfiguration.workingEnvironment != Environment.PRODUCTION
    @get:JvmName("getIsAppInBackground")
    public val isAppInBackground: Boolean?
        get() = appStatusManager.isAppInBackground()

    @get:JvmName("getIsRoaming")
    public val isRoaming: Boolean?
        get() = dataConnectionManager.getIsRoaming()


    companion object {
        // Passing a null receiver reads the last sticky battery broadcast without registering
        // anything.
        @JvmStatic
        fun standard(context: Context): InfoMetadataProvider =
            InfoMetadataProvider(
                DataConnectionManager(context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager),
                DeviceStatusManager(context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))),
                AppStatusManager(ActivityManager.RunningAppProcessInfo())
            )
    }
}
