/*
 * Builds the library's OkHttpClient. The body logger is registered first and the header logger as
 * a network interceptor, followed by interceptors from remote config, caller interceptors and
 * caller network interceptors. Remote timeouts, the key and encoding headers and the retry flag
 * come last. Because application interceptors run in the order they were added, the body logger
 * sees each request before the header interceptor adds its headers. The header logger runs at
 * network level, so it sees the final request.
 */
package io.vallelin.xlog.utils

import io.vallelin.xlog.config.RemoteConfig
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

internal object OkHttpClientHelper {

    const val KEY_API = "x-api-key"
    const val KEY_DATA_ENC = "x-data-enc"

    /**
     * add's returned builder is ignored. The lambda only lets callers choose between
     * addInterceptor and addNetworkInterceptor.
     */
    fun addInterceptorList(list: List<Interceptor>, add: (Interceptor) -> OkHttpClient.Builder) {
        if (list.isNotEmpty())
            for (interceptor in list)
                add(interceptor)
    }

    fun addRemoteTimeoutFields(builder: OkHttpClient.Builder,
                               remoteConfig: RemoteConfig) {
        // Each timeout is set only when it is non-null, and all three use the shared timeUnit. A
        // readTimeout of 30 with SECONDS gives 30 seconds, and an absent value keeps OkHttp's
        // default.
        remoteConfig.configSettings.timeoutSettings?.let {
            it.readTimeout?.let { read ->
                builder.readTimeout(read.toLong(), it.timeUnit)
            }

            it.writeTimeout?.let { write ->
                builder.writeTimeout(write.toLong(), it.timeUnit)
            }

            it.connectTimeout?.let { connect ->
                builder.connectTimeout(connect.toLong(), it.timeUnit)
            }
        }
    }

    fun buildOkHttpClient(headerLoggingInterceptor: HttpLoggingInterceptor,
                          bodyLoggingInterceptor: HttpLoggingInterceptor,
                          remoteConfig: RemoteConfig,
                          interceptorList: List<Interceptor> = emptyList(),
                          networkInterceptorList: List<Interceptor> = emptyList(),
                          apiKey: String,
                          dataEnc: Boolean = false): OkHttpClient {

        val builder = OkHttpClient
                .Builder()
                .addInterceptor(bodyLoggingInterceptor)
                .addNetworkInterceptor(headerLoggingInterceptor)

        addInterceptorList(remoteConfig.configSettings.interceptors) { builder.addInterceptor(it) }
        addInterceptorList(interceptorList) { builder.addInterceptor(it) }
        addInterceptorList(networkInterceptorList) { builder.addNetworkInterceptor(it) }

        addRemoteTimeoutFields(builder, remoteConfig)
        // Attaches the API key and data encoding headers to every request
        return builder.addInterceptor { chain ->
                    chain.proceed(chain.request().newBuilder()
                            .addHeader(KEY_API, apiKey)
                            .addHeader(KEY_DATA_ENC, dataEnc.toString())
                            .build())
                }
                .retryOnConnectionFailure(remoteConfig.configSettings.retryEnabled)
                .build()
    }

}
