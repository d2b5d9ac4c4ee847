/*
 * Carries a fetched policy or the error from fetching it. gdprConsentType is null when no policy
 * is present.
 */
package io.vallelin.locs.gdpr

import io.vallelin.networkmodule.data.ConsentType
import io.vallelin.networkmodule.data.Policy

data class ConsentResult(
    val policy: Policy? = null,
    val throwable: Throwable? = null
) {

    val gdprConsentType: ConsentType?
        get() {
            return policy?.gdprConsentType
        }

}
