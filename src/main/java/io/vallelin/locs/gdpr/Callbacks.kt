package io.vallelin.locs.gdpr

fun interface GDPRRegionCallback {
    fun onResult(gdprRegionResult: GDPRRegionResult)
}

fun interface ConsentCallback {
    fun onResult(consentResult: ConsentResult)
}

fun interface StatusCallback {
    fun onResultStatus(requestResult: RequestResult)
}

fun interface OptPolicyCallback {
    fun onResult(optPolicyResult: OptPolicyResult)
}

fun interface OptRequestCallback {
    fun onResult(optRequestResult: OptRequestResult)
}

enum class GDPRRegionStatus { IN_GDPR, NOT_IN_GPDR, ERROR }

data class GDPRRegionResult(val status: GDPRRegionStatus, val throwable: Throwable? = null)

/** SUCCESS: the server took the choice; FAILED: it answered that it did not; ERROR: no answer could be had. */
enum class ResponseStatus {
    SUCCESS, FAILED, ERROR;

    fun asResult() = this == SUCCESS
}

/** The simple form of an opt request's result: whether it succeeded, and why not. */
data class RequestResult(val success: Boolean) {
    var throwable: Throwable? = null
}
