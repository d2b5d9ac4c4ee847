/*
 * Client-facing facade that holds no state and forwards every call, directly or through its own
 * other methods, to AndroidValleLinImpl; @JvmStatic lets Java callers use the methods as static
 * calls. The GDPR convenience methods wrap the caller's callback in an adapter that converts the
 * raw opt result into a status or consent result before passing it on. The opt-in and opt-out
 * variants also pin the policy set to GDPR alone. The initializeIfEnabled overloads check
 * isEnabled first, and the deactivate variants route to shutdownAndDisable.
 */
package io.vallelin.locs.initialize

import android.app.Application
import android.content.Context

import io.vallelin.locs.annotations.Sources
import io.vallelin.locs.gdpr.ConsentCallback
import io.vallelin.locs.gdpr.GDPRRegionCallback
import io.vallelin.locs.gdpr.OptPolicyCallback
import io.vallelin.locs.gdpr.OptPolicyResult
import io.vallelin.locs.gdpr.OptRequestCallback
import io.vallelin.locs.gdpr.OptRequestResult
import io.vallelin.locs.gdpr.StatusCallback
import io.vallelin.locs.work.workers.init.ShutdownCallback
import io.vallelin.networkmodule.data.PolicyType

/**
 * AndroidValleLin is the client facing api.
 */
@Sources
object AndroidValleLin {

    /**
     * Callbacks are held by AndroidValleLinImpl until removed here or by
     * removeAllAndroidValleLinStatusCallbacks.
     */
    @JvmStatic
    fun addAndroidValleLinStatusCallback(androidValleLinStatusCallback: AndroidValleLinStatusCallback) {
        AndroidValleLinImpl.addAndroidValleLinStatusCallback(androidValleLinStatusCallback)
    }

    @JvmStatic
    fun deactivateAndDisable(context: Context) {
        // Supplies an empty ShutdownCallback, so the caller is never told when shutdown finishes.
        shutdownAndDisable(context, ShutdownCallback {})
    }

    /**
     * Internal overload, visible only inside this module, that lets module code pass its own
     * ShutdownCallback under the deactivate name.
     */
    @JvmStatic
    internal fun deactivateAndDisable(context: Context,
                                      shutdownCallback: ShutdownCallback) {
        shutdownAndDisable(context, shutdownCallback)
    }

    @JvmStatic
    fun enable(context: Context) = AndroidValleLinImpl.enable(context)

    /**
     * Only forwards to the Context overload of initialize; nothing else is done here.
     */
    @JvmStatic
    fun enableAndInitialize(context: Context) = initialize(context)

    @JvmStatic
    fun initialize(application: Application) = AndroidValleLinImpl.initialize(application)

    @JvmStatic
    fun initializeIfEnabled(application: Application) {
        // Because the argument is typed as Application, Kotlin resolves initialize to the more
        // specific Application overload rather than the Context one.
        if (isEnabled(application)) initialize(application)
    }

    @JvmStatic
    fun isCurrentlyInGDPR(context: Context,
                          gdprRegionCallback: GDPRRegionCallback) {
        AndroidValleLinImpl.isCurrentlyInGDPR(context, gdprRegionCallback)
    }

    @JvmStatic
    fun isEnabled(context: Context): Boolean = AndroidValleLinImpl.isEnabled(context)

    @JvmStatic
    fun onRequestPermissionsResult(context: Context,
                                   permissions: Array<String>,
                                   grantResults: IntArray) {
        AndroidValleLinImpl.onRequestPermissionsResult(context, permissions, grantResults)
    }

    @JvmStatic
    fun removeAndroidValleLinStatusCallback(androidValleLinStatusCallback: AndroidValleLinStatusCallback) {
        AndroidValleLinImpl.removeAndroidValleLinStatusCallback(androidValleLinStatusCallback)
    }

    @JvmStatic
    fun removeAllAndroidValleLinStatusCallbacks() =
        AndroidValleLinImpl.removeAllAndroidValleLinStatusCallbacks()

    @JvmStatic
    fun requestGDPROptIn(context: Context,
                         statusCallback: StatusCallback) {
        // Adapter that turns each OptRequestResult into the status form that StatusCallback
        // expects, so callers of the GDPR methods never see the raw result.
        val requestCallback = object : OptRequestCallback {
            override fun onResult(optRequestResult: OptRequestResult) {
                statusCallback.onResultStatus(optRequestResult.asRequestResult())
            }
        }

        // The single-element set limits the request to GDPR; any other PolicyType is left
        // untouched.
        AndroidValleLinImpl.requestOptIns(context, requestCallback, setOf(PolicyType.GDPR))
    }

    @JvmStatic
    fun requestGDPROptOut(context: Context,
                          statusCallback: StatusCallback) {
        val requestCallback = object : OptRequestCallback {
            override fun onResult(optRequestResult: OptRequestResult) {
                statusCallback.onResultStatus(optRequestResult.asRequestResult())
            }
        }

        // Mirrors requestGDPROptIn, but goes through requestOptOuts with the same GDPR-only set.
        AndroidValleLinImpl.requestOptOuts(context, requestCallback, setOf(PolicyType.GDPR))
    }

    @JvmStatic
    fun requestGDPRStatus(context: Context,
                          consentCallback: ConsentCallback) {
        // Converts the policy result with asConsentResult. Unlike the opt-in and opt-out paths, no
        // policy set is passed to requestOptPolicy.
        val policyCallback = object : OptPolicyCallback {
            override fun onResult(optPolicyResult: OptPolicyResult) {
                consentCallback.onResult(optPolicyResult.asConsentResult())
            }
        }

        AndroidValleLinImpl.requestOptPolicy(context, policyCallback)
    }

    @JvmStatic
    fun requestOptIns(context: Context,
                      policyTypes: Set<PolicyType>,
                      optRequestCallback: OptRequestCallback) {
        // The public signature takes policyTypes before the callback, while AndroidValleLinImpl
        // takes the callback first, so the arguments are reordered here.
        AndroidValleLinImpl.requestOptIns(context, optRequestCallback, policyTypes)
    }

    @JvmStatic
    fun requestOptOuts(context: Context,
                       policyTypes: Set<PolicyType>,
                       optRequestCallback: OptRequestCallback) {
        AndroidValleLinImpl.requestOptOuts(context, optRequestCallback, policyTypes)
    }

    @JvmStatic
    fun requestOptPolicy(context: Context,
                         optPolicyCallback: OptPolicyCallback) {
        AndroidValleLinImpl.requestOptPolicy(context, optPolicyCallback)
    }

    @JvmStatic
    fun shutdownAndDisable(context: Context,
                           callback: ShutdownCallback) {
        AndroidValleLinImpl.shutdownAndDisable(context, callback)
    }

    @JvmStatic
    fun initialize(context: Context) = AndroidValleLinImpl.initialize(context)

    @JvmStatic
    fun initializeIfEnabled(context: Context) {
        // Same gate as the Application overload. When isEnabled returns false the call does
        // nothing and gives no feedback.
        if (isEnabled(context)) initialize(context)
    }
}
