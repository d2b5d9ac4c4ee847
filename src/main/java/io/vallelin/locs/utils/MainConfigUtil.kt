/*
 * Reads the SDK's settings from the host app's manifest meta-data and builds the settings objects
 * for the logger, the network module and the periodic work. Every read goes through metaData,
 * which queries the package manager on each call and falls back to an empty Bundle, so absent keys
 * yield their defaults instead of failing.
 */
package io.vallelin.locs.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import io.vallelin.locs.work.settings.WorkSettings
import io.vallelin.networkmodule.NetworkService
import io.vallelin.networkmodule.NetworkSettings
import io.vallelin.xlog.XLoggerSettings
import io.vallelin.xlog.config.ConfigSettings
import io.vallelin.xlog.config.RemoteConfig
import io.vallelin.xlog.config.TimeoutSettings
import java.util.concurrent.TimeUnit

/** The SDK's settings, from the app manifest's meta-data. */
object MainConfigUtil {

    const val KEY_API_KEY = "io.vallelin.ApiKey"
    const val KEY_SERVER_URL = "io.vallelin.ServerUrl"

    fun metaData(context: Context): Bundle = context.packageManager
        .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData ?: Bundle()

    fun provideXLoggerSettings(context: Context) = XLoggerSettings(NetworkService.provideDebugValue(context))

    /**
     * An absent server URL comes back as an empty string. Timeouts use TimeoutSettings' default
     * unit, seconds: 30 to read and write, 15 to connect.
     */
    fun provideNetworkSettings(context: Context) = NetworkSettings(
        baseUrl = metaData(context).getString(KEY_SERVER_URL, ""),
        apiKey = ApiHelper.provideApiKey(context),
        remoteConfig = RemoteConfig(ConfigSettings(TimeoutSettings(readTimeout = 30, writeTimeout = 30, connectTimeout = 15)))
    )

    /**
     * The unconstrained work runs every 15 minutes and the unmetered work every 60.
     */
    fun provideWorkSettings(context: Context) = WorkSettings(
        unconstrainedIntervalMillis = TimeUnit.MINUTES.toMillis(15),
        unmeteredIntervalMillis = TimeUnit.MINUTES.toMillis(60)
    )
}

object ApiHelper {
    fun provideApiKey(context: Context): String = MainConfigUtil.metaData(context).getString(MainConfigUtil.KEY_API_KEY, "")
}

object AndroidApiHelper {
    fun isApiLevel21AndAbove() = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP
}

/**
 * Checks presence only, so a key set to an empty value counts as existing.
 */
fun metaDataKeyDoesNotExist(context: Context, key: String) = !MainConfigUtil.metaData(context).containsKey(key)
