package com.elnezo.cuebiqsdk.sdk2.api.requests

sealed class RequestType {
    class Get(val queryParameters: Map<String, String> = emptyMap()) : RequestType()

    /** [body] is JSON, sent as is. */
    class Post(val body: String) : RequestType()
}
