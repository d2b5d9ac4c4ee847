/*
 * Pairs a response status with an optional error and maps both onto a RequestResult.
 */
package io.vallelin.locs.gdpr

data class OptRequestResult (
    val responseStatus: ResponseStatus,
    val throwable: Throwable? = null
) {

    internal fun asRequestResult(): RequestResult {
        return RequestResult(this.responseStatus.asResult()).apply {
            // Inside apply, this is the RequestResult, so the label reaches the outer throwable.
            this.throwable = this@OptRequestResult.throwable
        }
    }

}
