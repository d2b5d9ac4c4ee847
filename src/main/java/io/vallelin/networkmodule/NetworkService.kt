/*
 * Talks to the SDK's server over OkHttp. NetworkService is a process-wide singleton:
 * initializeIfNeeded builds it once and ignores later calls, reinitialize swaps in a new client
 * and OptantsRepository built from fresh settings, and get throws until the first initialization.
 * OptantsRepository sends an opt-in choice as a form POST and fetches a policy with a GET. Each
 * request is wrapped in a cold Observable that performs the blocking call on every subscription
 * and parses the JSON body with Gson.
 */
package io.vallelin.networkmodule

import android.content.Context
import android.content.pm.ApplicationInfo
import com.google.gson.Gson
import io.reactivex.Observable
import io.vallelin.networkmodule.data.OptInResponse
import io.vallelin.networkmodule.data.Policy
import io.vallelin.networkmodule.data.PolicyType
import io.vallelin.utils.logging.XLog
import io.vallelin.xlog.config.RemoteConfig
import io.vallelin.xlog.utils.OkHttpClientHelper
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import java.io.IOException

data class NetworkSettings(val baseUrl: String, val apiKey: String, val remoteConfig: RemoteConfig = RemoteConfig())

/** Calls the SDK's server; one instance per process, rebuilt with the latest settings by [reinitialize]. */
class NetworkService private constructor() {

    /**
     * Volatile so a repository swapped in by reinitialize becomes visible to other threads; a
     * repository fetched earlier keeps its old client.
     */
    @Volatile
    private lateinit var optantsRepository: OptantsRepository

    fun getOptantsRepository() = optantsRepository

    fun reinitialize(context: Context, networkSettings: NetworkSettings, debug: Boolean) {
        // When debug is set, headers and bodies are logged through XLog at debug level; otherwise
        // both interceptors log nothing.
        fun logging(level: HttpLoggingInterceptor.Level) =
            HttpLoggingInterceptor { XLog.Forest.d(it) }.setLevel(if (debug) level else HttpLoggingInterceptor.Level.NONE)

        val client = OkHttpClientHelper.buildOkHttpClient(
            headerLoggingInterceptor = logging(HttpLoggingInterceptor.Level.HEADERS),
            bodyLoggingInterceptor = logging(HttpLoggingInterceptor.Level.BODY),
            remoteConfig = networkSettings.remoteConfig,
            apiKey = networkSettings.apiKey
        )
        optantsRepository = OptantsRepository(client, networkSettings.baseUrl.trimEnd('/'))
    }

    companion object {
        @Volatile
        private var instance: NetworkService? = null

        @JvmStatic
        fun get(): NetworkService = instance ?: throw IllegalStateException("NetworkService is not initialized")

        @JvmStatic
        fun isInitialized() = instance != null

        @Synchronized
        @JvmStatic
        fun initializeIfNeeded(context: Context, networkSettings: NetworkSettings, debug: Boolean) {
            // Settings passed after the first call are dropped; applying new ones takes
            // reinitialize on the instance from get.
            if (instance == null) instance = NetworkService().apply { reinitialize(context, networkSettings, debug) }
        }

        @JvmStatic
        fun provideDebugValue(context: Context) = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    }
}

/** The opt-in choices of advertising ids, kept by the server. */
class OptantsRepository(private val client: OkHttpClient, private val baseUrl: String) {

    private val gson = Gson()

    fun sendObservableOptInChoice(
        consented: Boolean,
        gaid: String,
        countryCode: String?,
        policyTypes: Set<PolicyType>
    ): Observable<OptInResponse> = call(OptInResponse::class.java) {
        val form = FormBody.Builder()
            .add("gaid", gaid)
            .add("consented", consented.toString())
            .add("country", countryCode.orEmpty())
        // Each policy becomes its own "policy" field in lower case, e.g. GDPR is sent as
        // policy=gdpr; an empty set adds none.
        policyTypes.forEach { form.add("policy", it.name.lowercase()) }
        Request.Builder().url("$baseUrl/vallelin/optin").post(form.build()).build()
    }

    fun getObservablePolicy(gaid: String): Observable<Policy> = call(Policy::class.java) {
        // The URL is parsed first so addQueryParameter can encode the id; a base URL that is not
        // http or https makes toHttpUrl throw.
        Request.Builder().url("$baseUrl/vallelin/policy".toHttpUrl().newBuilder().addQueryParameter("gaid", gaid).build()).build()
    }

    /**
     * Nothing is sent until subscription, and a throw inside reaches the subscriber as onError.
     */
    private fun <T : Any> call(type: Class<T>, request: () -> Request): Observable<T> = Observable.fromCallable {
        client.newCall(request()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
            // A non-2xx status, or a body that parses to null such as an empty one, becomes an
            // IOException; use closes the response in every case.
            gson.fromJson(response.body?.string(), type) ?: throw IOException("Empty body")
        }
    }
}
