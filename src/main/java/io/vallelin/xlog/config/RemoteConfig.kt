/*
 * Options for building the HTTP client: timeouts, extra interceptors and a retry flag, all with
 * defaults, so an empty RemoteConfig is valid.
 */
package io.vallelin.xlog.config

import okhttp3.Interceptor
import java.util.concurrent.TimeUnit

data class RemoteConfig(val configSettings: ConfigSettings = ConfigSettings())

data class ConfigSettings(
    val timeoutSettings: TimeoutSettings? = null,
    val interceptors: List<Interceptor> = emptyList(),
    val retryEnabled: Boolean = true
)

/** A null timeout keeps OkHttp's default. */
data class TimeoutSettings(
    val readTimeout: Int? = null,
    val writeTimeout: Int? = null,
    val connectTimeout: Int? = null,
    val timeUnit: TimeUnit = TimeUnit.SECONDS
)
