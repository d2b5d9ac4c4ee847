/*
 * Holds a policy or an error and converts it to a ConsentResult with both fields copied unchanged.
 */
package io.vallelin.locs.gdpr

import io.vallelin.networkmodule.data.Policy

data class OptPolicyResult (
    val policy: Policy? = null,
    val throwable: Throwable? = null
) {

    internal fun asConsentResult(): ConsentResult {
        return ConsentResult(policy = this.policy, throwable = this.throwable)
    }

}
