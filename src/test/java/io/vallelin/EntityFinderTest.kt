/*
 * Exercises the SDK's startup and local storage under Robolectric: init pruning old work reports
 * and storing a parked exception log, the exception-log DAO merging repeats per error and
 * priority, the HTTP client builder's headers and timeouts, and the bundled country table. The
 * first test uses the SDK's shared databases, where rows from other tests may remain, so it tags
 * its events with the current time and compares only those. The DAO test builds its own in-memory
 * Room database and closes it at the end.
 */
package io.vallelin

import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import com.sun.net.httpserver.HttpServer
import io.vallelin.locs.common.utils.WorldDataHelper
import io.vallelin.locs.finder.EntityFinder
import io.vallelin.locs.utils.DbHelper
import io.vallelin.locs.utils.JobSchedulerHelper
import io.vallelin.persistence.WorkReport
import io.vallelin.xlog.XLogDatabase
import io.vallelin.xlog.XLogger
import io.vallelin.xlog.config.ConfigSettings
import io.vallelin.xlog.config.RemoteConfig
import io.vallelin.xlog.config.TimeoutSettings
import io.vallelin.xlog.data.ExceptionLog
import io.vallelin.xlog.utils.OkHttpClientHelper
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class EntityFinderTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun initPrunesOldWorkReportsAndStoresThePendingExceptionLogOnce() {
        val dao = DbHelper.getInstance(context).workReportDao()
        val now = System.currentTimeMillis()
        // One report eight days old and one six days old straddle the age at which init prunes, so
        // the test can show that one is removed and the other kept.
        dao.insert(WorkReport(timestamp = now - TimeUnit.DAYS.toMillis(8), event = "old-$now", signals = null))
        dao.insert(WorkReport(timestamp = now - TimeUnit.DAYS.toMillis(6), event = "recent-$now", signals = null))
        val error = "pending-$now"
        // A log parked on the scheduler helper before init; init should write it to the logger's
        // table and then clear the field.
        JobSchedulerHelper.exceptionLogToInsert = ExceptionLog(error = error, priority = 7, timestamp = now)

        EntityFinder.init(context)
        EntityFinder.init(context)

        val events = EntityFinder.getAppDatabase().query("SELECT event FROM work_reports", null).use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
        }
        assertEquals(listOf("recent-$now"), events.filter { it.endsWith("-$now") })
        // let maps a found row to 1 and a missing one to 0, so this asserts that the parked log
        // reached the exception table with its priority.
        assertEquals(1, XLogger.get().logRepository.exceptionDao.getExceptionLogWithPriority(error, 7)?.let { 1 } ?: 0)
        assertNull(JobSchedulerHelper.exceptionLogToInsert)
        // Two calls giving the same instance show that the network service is built once and then
        // reused.
        assertSame(EntityFinder.getNetworkService(), EntityFinder.getNetworkService())
    }

    @Test
    fun incrementAndInsertCountsOneRowPerErrorAndPriority() {
        val db = Room.inMemoryDatabaseBuilder(context, XLogDatabase::class.java).allowMainThreadQueries().build()
        val dao = db.exceptionLogDao()
        // Two inserts each for priority 7 and for null priority: incrementAndInsert must fold a
        // repeat into the existing row and raise its total, and a null priority is matched through
        // its own lookup.
        listOf(7, null).forEach { priority ->
            repeat(2) { dao.incrementAndInsert(ExceptionLog(error = "boom", priority = priority, timestamp = 1L)) }
        }
        dao.incrementAndInsert(ExceptionLog(error = "other", priority = 7, timestamp = 1L))

        assertEquals(2, dao.getExceptionLogWithPriority("boom", 7)!!.total)
        assertEquals(2, dao.getExceptionLogWithNullPriority("boom")!!.total)
        assertEquals(3L, dao.count())
        assertEquals(2, dao.countExceptionLogsWithPriority(7))
        assertEquals(3L, dao.getCount().blockingGet())
        assertEquals(listOf("boom", "other").toSet(), dao.getExceptionLogsWithPriority(7, 10).map { it.error }.toSet())
        assertEquals(3, dao.countExceptionLogs(sent = false, sentToApi = false))
        assertEquals(0, dao.getExceptionLogs(10, sent = true).size)

        // Taking the cutoff from a stored row tests the boundary: a row whose timestamp equals the
        // cutoff must survive the delete.
        val cutoff = dao.getExceptionLogWithPriority("other", 7)!!.timestamp
        dao.deleteExceptionLogsOlderThan(cutoff)
        assertEquals("the row at the cutoff stays", 1, dao.getExceptionLogs(10, sent = false).count { it.error == "other" })
        db.close()
    }

    @Test
    fun builtClientSendsKeyAndEncodingHeadersWithConfiguredTimeouts() {
        val headers = mutableListOf<String?>()
        // Port 0 lets the system pick a free port; the handler records both headers and answers
        // 204 with a length of -1, which means no body.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                headers += exchange.requestHeaders.getFirst(OkHttpClientHelper.KEY_API)
                headers += exchange.requestHeaders.getFirst(OkHttpClientHelper.KEY_DATA_ENC)
                exchange.sendResponseHeaders(204, -1)
                exchange.close()
            }
            start()
        }
        try {
            val client = OkHttpClientHelper.buildOkHttpClient(
                HttpLoggingInterceptor(), HttpLoggingInterceptor(),
                RemoteConfig(ConfigSettings(TimeoutSettings(readTimeout = 2, connectTimeout = 3), retryEnabled = false)),
                apiKey = "key-1", dataEnc = true
            )
            // execute returns only after the handler has replied, so both headers are recorded by
            // the time they are checked.
            client.newCall(Request.Builder().url("http://127.0.0.1:${server.address.port}/x").build()).execute().close()

            assertEquals(listOf("key-1", "true"), headers)
            // Timeouts are configured in seconds and read back in milliseconds: 2 becomes 2000 and
            // 3 becomes 3000.
            assertEquals(2000, client.readTimeoutMillis)
            assertEquals(3000, client.connectTimeoutMillis)
            assertEquals("unset timeouts keep OkHttp's default", 10_000, client.writeTimeoutMillis)
            assertEquals(false, client.retryOnConnectionFailure)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun countryTableHoldsEveryCountryWithItsCodes() {
        val countries = WorldDataHelper.INSTANCE.getInstance().countries
        // Alpha-2 codes must be unique and two upper-case letters each, and numeric codes must be
        // three digits kept as strings, so leading zeros survive.
        assertEquals(249, countries.size)
        assertEquals(countries.size, countries.map { it.alpha2 }.toSet().size)
        countries.forEach {
            // Kotlin's assert checks only when JVM assertions are enabled; its lambda gives the
            // failing country as the message.
            assert(it.alpha2.matches(Regex("[A-Z]{2}")) && it.countryCode.matches(Regex("\\d{3}"))) { it.toString() }
        }
        // A lower-case code still finds its row, so the lookup ignores case.
        assertEquals("004", WorldDataHelper.INSTANCE.getInstance().findByAlpha2("af")!!.countryCode)
        assertEquals("Åland Islands", WorldDataHelper.INSTANCE.getInstance().findByAlpha2("AX")!!.name)
        assertSame(WorldDataHelper.INSTANCE.getInstance(), WorldDataHelper.INSTANCE.getInstance())
    }
}
