package com.elnezo.cuebiqsdk.sdk2.api

/** [code] is the HTTP status, or 408 where the call itself failed; 0 where no call was made. */
class ElnezoException(val code: Int, message: String?) : Exception(message) {
    constructor(message: String?) : this(0, message)
}
