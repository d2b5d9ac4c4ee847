/*
 * Tests the SDK's GDPR calls under Robolectric against a local stub server: region from the
 * network country, opt-in and opt-out with the local cache and the server's record, status reads,
 * and the errors for a missing advertising ID and a refused key. useServer writes the server
 * address and key into the package metadata and clears EntityFinder.initialized, so the next SDK
 * call sets itself up with them. Each call answers through a callback that pushes into a queue,
 * which await drains while idling the main looper.
 */
package io.vallelin

import android.Manifest
import android.content.Context
import android.content.pm.PackageInfo
import android.os.Looper
import android.telephony.TelephonyManager
import io.vallelin.locs.finder.EntityFinder
import io.vallelin.locs.gdpr.GDPRRegionStatus
import io.vallelin.locs.gdpr.OptRequestResult
import io.vallelin.locs.gdpr.RequestResult
import io.vallelin.locs.gdpr.ResponseStatus
import io.vallelin.locs.initialize.AndroidValleLin
import io.vallelin.locs.initialize.AndroidValleLinImpl
import io.vallelin.locs.utils.MainConfigUtil
import io.vallelin.locs.utils.SharedPrefsUtil
import io.vallelin.networkmodule.data.ConsentType
import io.vallelin.networkmodule.data.PolicyType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sdkserver.StubServer
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class GdprTest {

    private val context = RuntimeEnvironment.getApplication()
    private val server = StubServer(0).start()

    @After
    fun stop() = server.stop()

    /**
     * Points the SDK at the stub server (with [apiKey]), with no location permission and nothing
     * initialized: the SDK's own calls set up its network service.
     */
    private fun useServer(apiKey: String = "test-key") {
        // The metadata bundle is changed in place on the package info Robolectric holds, so the
        // SDK reads these values as manifest entries.
        val metaData = shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).applicationInfo!!.metaData
        metaData.putString(MainConfigUtil.KEY_SERVER_URL, server.url())
        metaData.putString(MainConfigUtil.KEY_API_KEY, apiKey)
        shadowOf(context).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        EntityFinder.initialized = false
    }

    /**
     * The tests install a package under this name to make an advertising ID available; before it
     * is installed, opting in fails with the message GAID is null.
     */
    private fun installPlayServices() =
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.gms" })

    private fun <T> await(queue: LinkedBlockingQueue<T>): T {
        // Up to 1000 rounds of idling the main looper and waiting 10 ms, about ten seconds in all,
        // because callbacks posted to the main thread run only when it is idled.
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idle()
            queue.poll(10, TimeUnit.MILLISECONDS)?.let { return it }
        }
        throw AssertionError("no result")
    }

    private fun optIn(): RequestResult = LinkedBlockingQueue<RequestResult>().also { q ->
        AndroidValleLin.requestGDPROptIn(context) { q += it }
    }.let { await(it) }

    private fun optOut(): RequestResult = LinkedBlockingQueue<RequestResult>().also { q ->
        AndroidValleLin.requestGDPROptOut(context) { q += it }
    }.let { await(it) }

    private fun status(): ConsentType? = LinkedBlockingQueue<Any>().also { q ->
        AndroidValleLin.requestGDPRStatus(context) { q += it.throwable ?: it.gdprConsentType ?: "none" }
    }.let { await(it) as? ConsentType }

    @Test
    fun regionFollowsTheDevicesCountry() {
        val telephony = shadowOf(context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
        listOf("de" to GDPRRegionStatus.IN_GDPR, "us" to GDPRRegionStatus.NOT_IN_GPDR, "xx" to GDPRRegionStatus.ERROR)
            .forEach { (country, expected) ->
                telephony.setNetworkCountryIso(country)
                val result = LinkedBlockingQueue<GDPRRegionStatus>()
                AndroidValleLin.isCurrentlyInGDPR(context) { result += it.status }
                assertEquals(country, expected, await(result))
            }
    }

    @Test
    fun optInIsCachedOptOutClearsItAndTheServerKeepsTheChoice() {
        installPlayServices()
        useServer()
        val prefs = SharedPrefsUtil.provideSharedPrefs(context)

        assertTrue(optIn().success)
        // The stub server keys stored choices by advertising ID; single also asserts that exactly
        // one ID was sent.
        val gaid = server.vallelinChoices.keys.single()
        val key = AndroidValleLinImpl.getOptInPreferenceKey(gaid, PolicyType.GDPR)
        assertTrue(prefs.getBoolean(key, false))
        assertEquals(ConsentType.OPT_IN, status())

        assertTrue(optOut().success)
        // Opt-out removes the cached key rather than storing false.
        assertFalse(prefs.contains(key))
        assertEquals(ConsentType.OPT_OUT, status())

        assertTrue(optIn().success)
        // With the server's record wiped, a repeated opt-in still succeeds and adds nothing, so a
        // cached opt-in skips the request.
        server.vallelinChoices.clear()
        assertTrue("a cached opt-in makes no call", optIn().success)
        assertTrue(server.vallelinChoices.isEmpty())
    }

    @Test
    fun serverErrorAndMissingAdvertisingIdGiveError() {
        useServer()
        val noGaid = LinkedBlockingQueue<OptRequestResult>()
        // No package is installed yet, so there is no advertising ID, and the call reports that as
        // its error.
        AndroidValleLin.requestOptIns(context, setOf(PolicyType.GDPR)) { noGaid += it }
        await(noGaid).let {
            assertEquals(ResponseStatus.ERROR, it.responseStatus)
            assertEquals("GAID is null", it.throwable!!.message)
        }

        installPlayServices()
        // Reconfigured with an empty key after installing the package, so this call gets past the
        // ID check and the server refuses it.
        useServer(apiKey = "")
        val refused = LinkedBlockingQueue<OptRequestResult>()
        AndroidValleLin.requestOptOuts(context, setOf(PolicyType.GDPR)) { refused += it }
        assertEquals(ResponseStatus.ERROR, await(refused).responseStatus)
        // The policy request reports the HTTP status in its throwable's message.
        assertEquals("HTTP 401", (LinkedBlockingQueue<Any>().also { q ->
            AndroidValleLin.requestOptPolicy(context) { q += it.throwable!! }
        }.let { await(it) } as Throwable).message)
    }
}
