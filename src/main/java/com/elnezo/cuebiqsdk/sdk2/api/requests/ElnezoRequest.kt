package com.elnezo.cuebiqsdk.sdk2.api.requests

import com.elnezo.cuebiqsdk.api.ApiConfiguration
import okhttp3.Headers.Companion.toHeaders
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** A call to [path] on the server that ApiConfiguration.workingEnvironment names. */
class ElnezoRequest @JvmOverloads constructor(
    val path: String,
    val headers: Map<String, String> = emptyMap(),
    val type: RequestType
) {
    /** Reads the environment at each call, so a changed setting takes effect at once. */
    fun buildRequest(): Request {
        val url = (ApiConfiguration.workingEnvironment.baseUrl + path).toHttpUrl().newBuilder()
        val builder = Request.Builder().headers(headers.toHeaders())
        when (type) {
            is RequestType.Get -> type.queryParameters.forEach { (name, value) -> url.addQueryParameter(name, value) }
            is RequestType.Post -> builder.post(type.body.toRequestBody("application/json; charset=utf-8".toMediaType()))
        }
        return builder.url(url.build()).build()
    }
}
