/*
 * Robolectric tests of SDK start-up and shutdown. They cover start-up from permission results,
 * status callbacks, the init frequency check, WorkManager's unique "INIT" work and its tagged
 * work, a constraint worker that writes reports to the app database, and a guard on pending
 * JobScheduler jobs. WorkManager, the coordinator's lastRun and
 * JobSchedulerHelper.exceptionLogToInsert are shared by the whole process. The full lifecycle
 * therefore runs in one test, and the other tests remove the callbacks and reset the statics they
 * set.
 */
package io.vallelin

import android.Manifest
import android.content.pm.PackageManager
import androidx.work.WorkManager
import io.vallelin.locs.finder.EntityFinder
import io.vallelin.locs.initialize.AndroidValleLin
import io.vallelin.locs.initialize.AndroidValleLinImpl
import io.vallelin.locs.initialize.AndroidValleLinResult
import io.vallelin.locs.initialize.AndroidValleLinStatusCallback
import io.vallelin.locs.utils.JobSchedulerHelper
import io.vallelin.locs.work.workers.constraint.ConstraintWorkCoordinator
import io.vallelin.locs.work.event.InitWorkEvent
import io.vallelin.locs.work.workers.init.InitWork
import io.vallelin.locs.work.workers.init.ShutdownCallback
import io.vallelin.locs.utils.InitializationUtils
import io.vallelin.locs.utils.SharedPrefsUtil
import io.vallelin.xlog.XLogger
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AndroidValleLinTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Counts the rows in work_reports through EntityFinder's database; use closes the cursor.
     */
    private fun workReports() = EntityFinder.getAppDatabase().query("SELECT COUNT(*) FROM work_reports", null)
        .use { it.moveToFirst(); it.getInt(0) }

    /** Init through a granted permission, the throttled constraint work, then shutdown: WorkManager lives once per process. */
    @Test
    fun permissionGrantInitializesAndShutdownCancelsAndDisables() {
        // A denied coarse-location result does not enable the SDK.
        val denied = AndroidValleLin.run {
            onRequestPermissionsResult(context, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), intArrayOf(PackageManager.PERMISSION_DENIED))
            isEnabled(context)
        }
        assertFalse("a denied permission starts nothing", denied)

        // The permission is granted before the result arrives, so the grant path finds it in
        // place; the CAMERA result leads to no operation of its own.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        val operations = AndroidValleLinImpl.onRequestPermissionsResult(
            context, arrayOf(Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION),
            intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED)
        )
        assertTrue(AndroidValleLin.isEnabled(context))
        // single() requires exactly one enqueue operation, and the wait for it is capped at 10 s.
        operations.single()!!.result.get(10, TimeUnit.SECONDS)
        // One unique INIT work plus two works under the helper's tag.
        assertEquals(1, WorkManager.getInstance().getWorkInfosForUniqueWork("INIT").get().size)
        assertEquals(2, WorkManager.getInstance().getWorkInfosByTag(JobSchedulerHelper.WORK_INFO_TAG).get().size)

        // the constraint work runs in the background and records a report; inside the shortest interval it is skipped
        repeat(500) { if (ConstraintWorkCoordinator.lastRun == 0L) Thread.sleep(10) }
        assertEquals(1, workReports())
        // Called again inside the shortest interval, the work is skipped and no second report is
        // written.
        ConstraintWorkCoordinator.doWork(context)
        assertEquals(1, workReports())

        assertEquals("a second initialize inside the interval enqueues nothing", listOf(null),
            AndroidValleLinImpl.initialize(context, isTest = true))

        val shutdown = LinkedBlockingQueue<ShutdownCallback.Status>()
        // Each status is queued so the test can wait up to 30 s for the shutdown result.
        AndroidValleLin.shutdownAndDisable(context) { shutdown += it }
        assertEquals(ShutdownCallback.Status.SUCCEEDED, shutdown.poll(30, TimeUnit.SECONDS))
        assertFalse(AndroidValleLin.isEnabled(context))
        // Shutdown also cancels all tagged work.
        assertTrue(WorkManager.getInstance().getWorkInfosByTag(JobSchedulerHelper.WORK_INFO_TAG).get().isEmpty())
    }

    @Test
    fun withoutPermissionEachCallbackHearsItOnce() {
        val heard = mutableListOf<String>()
        val first = AndroidValleLinStatusCallback { heard += "first:" + it.status }
        val second = AndroidValleLinStatusCallback { heard += "second:" + it.status }
        AndroidValleLin.addAndroidValleLinStatusCallback(first)
        // The same callback is added twice but is heard once, so duplicates are ignored.
        AndroidValleLin.addAndroidValleLinStatusCallback(first)
        AndroidValleLin.addAndroidValleLinStatusCallback(second)

        AndroidValleLin.initialize(context)
        assertEquals(listOf("first:", "second:").map { it + AndroidValleLinResult.Status.LOCATION_PERMISSION_MISSING }, heard)
        // The SDK counts as enabled even though only the missing-permission status was reported.
        assertTrue("enabled even without permission", AndroidValleLin.isEnabled(context))

        AndroidValleLin.removeAndroidValleLinStatusCallback(first)
        AndroidValleLin.initialize(context)
        // Only the second callback is left, so one more entry brings the count to 3; after
        // removing all callbacks nothing more is added.
        assertEquals(3, heard.size)
        AndroidValleLin.removeAllAndroidValleLinStatusCallbacks()
        AndroidValleLin.initialize(context)
        assertEquals(3, heard.size)
    }

    @Test
    fun initializeIfEnabledDoesNothingWhileDisabled() {
        val heard = mutableListOf<AndroidValleLinResult>()
        AndroidValleLin.addAndroidValleLinStatusCallback { heard += it }
        // While disabled, the call reports nothing and leaves the SDK disabled.
        AndroidValleLin.initializeIfEnabled(context)
        AndroidValleLin.removeAllAndroidValleLinStatusCallbacks()
        assertFalse(AndroidValleLin.isEnabled(context))
        assertTrue(heard.isEmpty())
    }

    @Test
    fun initWorkWithoutPermissionReportsItAndLetsTheNextInitRun() {
        val prefs = SharedPrefsUtil.provideSharedPrefs(context)
        // No init time is stored yet, so the enforcer allows a run.
        assertTrue(InitializationUtils.provideInitFrequencyEnforcer(context).shouldRun())
        val heard = mutableListOf<AndroidValleLinResult.Status>()
        AndroidValleLin.addAndroidValleLinStatusCallback { heard += it.status }
        // Runs the init work on this thread; it reports the missing permission and stores no init
        // time, so the next init is not held back.
        InitWork(context, InitWorkEvent.INIT, isTest = true).doWork()
        AndroidValleLin.removeAllAndroidValleLinStatusCallbacks()

        assertEquals(listOf(AndroidValleLinResult.Status.LOCATION_PERMISSION_MISSING), heard)
        assertFalse(prefs.contains(InitializationUtils.InitFrequencyEnforcer.KEY_INIT_TIME))
    }

    @Test
    fun overTheJobLimitJobsAreCancelledOnceAndTheFailureIsLogged() {
        val scheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        repeat(JobSchedulerHelper.MAX_PENDING_JOBS) {
            // A 60 s minimum latency keeps each job pending, so the scheduler holds
            // MAX_PENDING_JOBS jobs.
            scheduler.schedule(JobInfo.Builder(it, ComponentName(context, "Job")).setMinimumLatency(60_000).build())
        }
        // Sets up the database the exception logger writes to.
        EntityFinder.init(context)
        val error = IllegalStateException(AndroidValleLinImpl.ERROR_MESSAGE_OVER_100_JOBS)
        // The over-limit exception is caught and turned into a false result instead of reaching
        // the caller.
        assertFalse(AndroidValleLinImpl.handleWorkManagerActionSafely { throw error })
        val dao = XLogger.get().logRepository.exceptionDao
        // The log entry is written in the background, so the test polls every 10 ms, up to about
        // 10 s, for the entry with priority 7.
        repeat(1000) { if (dao.getExceptionLogWithPriority(error.stackTraceToString(), 7) == null) Thread.sleep(10) }
        assertEquals(1, dao.getExceptionLogWithPriority(error.stackTraceToString(), 7)!!.total)
        assertNotNull(JobSchedulerHelper.getExceptionLogInfoIfOverMaxPendingJobs(context))
        // The log info is also kept in the static field until the next init.
        assertNotNull("kept for the next init", JobSchedulerHelper.exceptionLogToInsert)

        assertTrue(JobSchedulerHelper(context).cancelAllPendingJobsOnceOnlyIfOverMax())
        // The first call finds the scheduler over the limit and cancels every pending job.
        assertTrue(scheduler.allPendingJobs.isEmpty())
        repeat(JobSchedulerHelper.MAX_PENDING_JOBS) {
            scheduler.schedule(JobInfo.Builder(it, ComponentName(context, "Job")).setMinimumLatency(60_000).build())
        }
        // With the limit reached again, a second call cancels nothing.
        assertFalse("only once", JobSchedulerHelper(context).cancelAllPendingJobsOnceOnlyIfOverMax())
        // Resets the static field so later tests start without a stored log.
        JobSchedulerHelper.exceptionLogToInsert = null
    }
}
