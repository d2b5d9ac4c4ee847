/*
 * Serves as the SDK's entry point: it starts the SDK, sets up WorkManager when the app has not,
 * answers GDPR-region and opt-policy queries, and sends opt-in or opt-out choices. Starting the
 * SDK sets up the context provider, turns on the enabled flag, checks location permission, and
 * then enqueues a one-time init worker, gated by a frequency enforcer. WorkManager is set up here
 * with a custom executor only if it is not yet initialized, its own provider is missing or
 * disabled, and the manifest has no overrideWorkManagerInit meta-data. Opt results are cached in
 * SharedPreferences under "policy:gaid" keys so repeat opt-ins can skip the network. Status
 * listeners live in one shared list, and most mutating calls lock this object.
 */
package io.vallelin.locs.initialize

import android.Manifest
import android.annotation.SuppressLint
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.util.Log

import androidx.annotation.VisibleForTesting
import androidx.work.Configuration
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.Operation
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerInitializer

import com.google.common.util.concurrent.ListenableFuture

import io.vallelin.locs.common.utils.AdvertiserUtils
import io.vallelin.locs.common.utils.CountryUtils
import io.vallelin.locs.common.utils.PermissionUtils
import io.vallelin.locs.common.utils.SafeActionUtils
import io.vallelin.locs.contextprovider.ContextProvider
import io.vallelin.locs.finder.EntityFinder
import io.vallelin.locs.gdpr.GDPRRegionCallback
import io.vallelin.locs.gdpr.GDPRRegionResult
import io.vallelin.locs.gdpr.GDPRRegionStatus
import io.vallelin.locs.gdpr.OptPolicyCallback
import io.vallelin.locs.gdpr.OptPolicyResult
import io.vallelin.locs.gdpr.OptRequestCallback
import io.vallelin.locs.gdpr.OptRequestResult
import io.vallelin.locs.gdpr.ResponseStatus
import io.vallelin.locs.models.Duration
import io.vallelin.locs.utils.AndroidApiHelper
import io.vallelin.locs.utils.ApiHelper
import io.vallelin.locs.utils.GDPRUtils
import io.vallelin.locs.utils.InitializationUtils
import io.vallelin.locs.utils.JobSchedulerHelper
import io.vallelin.locs.utils.LocationUtils
import io.vallelin.locs.utils.SharedPrefsHolder
import io.vallelin.locs.utils.SharedPrefsUtil
import io.vallelin.locs.utils.ThreadUtils
import io.vallelin.locs.utils.WorkManagerUtils
import io.vallelin.locs.utils.metaDataKeyDoesNotExist
import io.vallelin.locs.work.event.InitWorkEvent
import io.vallelin.locs.work.workers.constraint.ConstraintWorkCoordinator
import io.vallelin.locs.work.workers.init.ShutdownCallback
import io.vallelin.locs.work.workers.init.WorkUtils
import io.vallelin.networkmodule.data.PolicyType
import io.vallelin.utils.logging.XLog
import io.vallelin.xlog.XLogger

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import java.io.PrintWriter
import java.io.StringWriter
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

internal object AndroidValleLinImpl {

    const val LOG_TAG = "AndroidValleLin"
    /**
     * handleWorkManagerActionSafely matches this against the whole printed stack trace, not just
     * the top message. A wrapped exception whose "Caused by" section carries this text still
     * counts.
     */
    const val ERROR_MESSAGE_OVER_100_JOBS = "Apps may not schedule more than 100 distinct jobs"
    const val KEY_GDPR_USER = "gdpr"

    const val INITIALIZE_IF_ENABLED_DEPRECATED_MSG =
            "No longer necessary to call any initialization methods from your app's Application#onCreate. " +
            "If you are calling this as a result of fine location permission and/or consent being granted, " +
            "please use AndroidValleLin.initialize()"

    const val EXAMPLE_MANIFEST_API_KEY =
            "<meta-data android:name=\"io.vallelin.ApiKey\" android:value=\"YOUR_API_KEY_HERE\" />"
    /**
     * Lazy, so the class name is read on first use. getWorkManagerInitializerProviderInfo turns it
     * into a ComponentName to check whether WorkManager's own initializer provider is declared and
     * enabled in this app.
     */
    val ANDROIDX_WORK_CONTENT_PROVIDER_COMPONENT_NAME by lazy {
        WorkManagerInitializer::class.java.canonicalName
    }

    val apiKeyMissingMetaDataFeedback =
            "You need specify an apiKey in your manifest. e.g. $EXAMPLE_MANIFEST_API_KEY"

    val workManagerMetaDataFeedback =
            "Please see the GitLab docs if you need to manually initialize WorkManager."

    /**
     * Copy-on-write list: forEach walks a snapshot, so a callback may add or remove callbacks from
     * inside onResult without breaking the loop in sendAndroidValleLinStatus.
     */
    internal val androidValleLinStatusCallbacks = CopyOnWriteArrayList<AndroidValleLinStatusCallback>()

    /**
     * Runs the region lookup on a background thread and posts the answer through uiThread. A true
     * lookup maps to IN_GDPR and a false one to NOT_IN_GPDR. Any Throwable from the lookup is
     * caught and reported as ERROR together with that throwable, so the callback gets exactly one
     * result per call.
     */
    @JvmStatic
    fun isCurrentlyInGDPR(context: Context, gdprRegionCallback: GDPRRegionCallback) {
        // Runs on the caller's thread, before the background block starts.
        initContextProviderIfNeeded(context)

        doAsync {
            try {
                val isInGdprRegion =
                        GDPRUtils.provideGDPRHelper(context).isInGDPRCountry()

                uiThread {
                    gdprRegionCallback.onResult(GDPRRegionResult(when {
                        isInGdprRegion -> GDPRRegionStatus.IN_GDPR
                        else -> GDPRRegionStatus.NOT_IN_GPDR
                    }))
                }
            } catch (throwable: Throwable) {
                uiThread {
                    gdprRegionCallback.onResult(GDPRRegionResult(GDPRRegionStatus.ERROR, throwable))
                }
            }
        }
    }

    /**
     * Lower-cases the policy name and prefixes the GAID. For example, a constant named EXAMPLE
     * with GAID "g1" gives the key "example:g1". saveOptIn, removeOptIn and isAlreadyOptedIn all
     * build their keys here, so they read and write the same entries.
     */
    fun getOptInPreferenceKey(gaid: String, policyType: PolicyType) =
            "${policyType.name.toLowerCase()}:$gaid"

    @Synchronized
    fun addAndroidValleLinStatusCallback(androidValleLinStatusCallback: AndroidValleLinStatusCallback) {
        // Checking contains before add keeps duplicates out of the list. The lock makes the check
        // and the add one step with respect to the other @Synchronized members.
        if (!androidValleLinStatusCallbacks.contains(androidValleLinStatusCallback)) androidValleLinStatusCallbacks.add(androidValleLinStatusCallback)
    }

    /**
     * Does nothing when shouldCancel is false. When it is true, it passes the INIT event name and
     * a 30-second Duration to WorkManagerUtils. The default holder is built from context only when
     * the caller leaves it out.
     */
    @Synchronized
    fun cancelAllValleLinWorkIfNeeded(
            context: Context,
            sharedPrefsHolder: SharedPrefsHolder = SharedPrefsHolder(context),
            shouldCancel: Boolean
    ) {
        when(shouldCancel) {
            true -> {
                WorkManagerUtils.cancelAllValleLinWork(
                        sharedPrefsHolder,
                        InitWorkEvent.INIT.name,
                        duration = Duration(30L, TimeUnit.SECONDS)
                )
            }
            else -> {}
        }
    }

    @Synchronized
    fun disable(context: Context): Boolean {
        // Returns whatever InitializationUtils reports. The log line is written after the flag
        // change, whether it succeeded or not.
        val disabled = InitializationUtils.disableSDK(context)
        XLog.i("disable")
        return disabled
    }

    @Synchronized
    fun enable(context: Context): Boolean {
        val enabled = InitializationUtils.enableSDK(context)
        XLog.i("enable")
        return enabled
    }

    /**
     * Does nothing unless the frequency enforcer allows a run. When it does, the method runs the
     * helper's INIT initialization and starts the constraint coordinator on another thread with
     * !isTest. It then enqueues a BasicInitializationWorker as unique work under the enforcer's
     * name. With KEEP, a pending or running work item of that name stays, and the new request is
     * dropped. The return value is null when the enforcer declines or when the enqueue block does
     * not finish.
     */
    @VisibleForTesting
    fun enqueueInitWorker(context: Context, isTest: Boolean = false): Operation? {
        val initFrequencyEnforcer = InitializationUtils.provideInitFrequencyEnforcer(context)
        var operation: Operation? = null

        if (initFrequencyEnforcer.shouldRun()) {
            AndroidValleLinHelper(context).initialize(InitWorkEvent.INIT)

            ThreadUtils.execute(Log.ASSERT) {
                ConstraintWorkCoordinator.doWork(context, !isTest)
            }

            SafeActionUtils.tryCatchThrowable(priority = Log.ASSERT) {
                // The no-argument getInstance() expects WorkManager to be initialized already. If
                // it throws, operation stays null.
                operation =
                        WorkManager.getInstance()
                                .enqueueUniqueWork(
                                        initFrequencyEnforcer.getOneTimeWorkName(),
                                        ExistingWorkPolicy.KEEP,
                                        OneTimeWorkRequest
                                                .Builder(BasicInitializationWorker::class.java)
                                                .build())
            }
        }
        return operation
    }

    /**
     * PackageManager.getProviderInfo throws NameNotFoundException when the component is not
     * declared. isWorkManagerContentProviderPresentAndEnabled catches this and treats it as "not
     * present".
     */
    fun getProviderInfo(
            context: Context = ContextProvider.getApplicationContext(),
            cls: String
    ): ProviderInfo = context.packageManager
            .getProviderInfo(ComponentName(context, cls), 0)

    /**
     * printStackTrace also writes every "Caused by" section into the buffer. The 256-character
     * capacity is only a starting size, and the writer grows as needed.
     */
    fun getStackTraceString(t: Throwable): String {
        val out = StringWriter(256)
        val s = PrintWriter(out, false)
        t.printStackTrace(s)
        s.flush()
        return out.toString()
    }

    @VisibleForTesting
    fun getWorkManagerInitializerProviderInfo(context: Context) =
            getProviderInfo(context, ANDROIDX_WORK_CONTENT_PROVIDER_COMPONENT_NAME)

    @Synchronized
    fun handleJobSchedulerStuffIfNeeded(context: Context): Boolean {
        var jobsWereCancelled = false

        // JobScheduler exists only from API 21. On older devices the method returns false without
        // touching any jobs.
        when (AndroidApiHelper.isApiLevel21AndAbove()) {
            true -> {
                jobsWereCancelled =
                        JobSchedulerHelper(context).cancelAllPendingJobsOnceOnlyIfOverMax()
            }
            else -> {}
        }
        return jobsWereCancelled
    }

    /**
     * Runs [action] and intercepts any exception it throws; exceptions caused by
     * exceeding the JobScheduler limit are logged and stored.
     *
     * @return true if the action ran without throwing.
     */
    fun handleWorkManagerActionSafely(action: () -> Unit): Boolean {
        // On success, the inner return true leaves the method directly. Every failure returns
        // false. Only failures whose trace contains the over-100-jobs text are also logged as a
        // warning and sent to storeExceptionOnCrash. For example, an IllegalStateException with
        // another message just returns false after the info log.
        return try {
            action()
            XLog.i("Successfully ran action.")
            return true
        } catch (throwable: Throwable) {
            when {
                getStackTraceString(throwable).contains(ERROR_MESSAGE_OVER_100_JOBS) -> {
                    XLog.w(throwable)
                    storeExceptionOnCrash(throwable)
                }
            }
            XLog.i("Exception occurred when running action $throwable")
            false
        }
    }

    @Synchronized
    fun initContextProviderIfNeeded(context: Context) {
        ContextProvider.initIfNeeded(context)
    }

    /**
     * The order of steps matters here. The context provider is set up first, and the enabled flag
     * is set even when permission is missing, so a later grant can go ahead. Without permission,
     * listeners are notified and an empty list comes back. With permission, the result is a
     * one-element list whose item may be null (see enqueueInitWorker). The default
     * hasLocationPermission is evaluated when the call is made.
     */
    internal fun initialize(
        context: Context,
        isTest: Boolean = false,
        hasLocationPermission: Boolean = PermissionUtils.locationPermissionGranted(context)
    ): List<Operation?> {
        XLog.i("initialize")
        initContextProviderIfNeeded(context)
        enable(context)

        when (hasLocationPermission) {
            false -> AndroidValleLinStatusHelper.notifyLocationPermissionMissing()
            true -> {
                checkForListenableFuture()

                return listOf(enqueueInitWorker(context, isTest))
            }
        }
        return emptyList()
    }

    @VisibleForTesting
    fun checkForListenableFuture(): ListenableFuture<String>? = null

    fun initialize(application: Application) {
        // Registers the helper's activity lifecycle callbacks on the Application before starting
        // through the Context overload.
        application.registerActivityLifecycleCallbacks(LifecycleCallbackHelper.getActivityLifecycleCallbacks())
        initialize(application.applicationContext)
    }

    fun initialize(context: Context) {
        initContextProviderIfNeeded(context)
        initialize(context, isTest = false)
    }

    fun initializeIfEnabled(application: Application) {
        application.registerActivityLifecycleCallbacks(LifecycleCallbackHelper.getActivityLifecycleCallbacks())
        initializeIfEnabled(application.applicationContext)
    }

    /**
     * The HIDDEN level makes this method invisible to Kotlin source callers. It only goes on to
     * initializeIfEnabled when WorkManager already reports being initialized; otherwise it does
     * nothing.
     */
    @Deprecated(message = INITIALIZE_IF_ENABLED_DEPRECATED_MSG, level = DeprecationLevel.HIDDEN)
    fun initializeIfEnabledAndWorkManagerInitialized(context: Context) {
        when (WorkManagerUtils.workManagerIsInitialized()) {
            true -> initializeIfEnabled(context)
            else -> {}
        }
    }

    /**
     * Unlike initialize, this never calls enable. A disabled SDK stays disabled and only logs a
     * hint.
     */
    fun initializeIfEnabled(context: Context) {
        initContextProviderIfNeeded(context)

        if (!isEnabled(context)) {
            XLog.i("AndroidValleLin is not enabled. Please call AndroidValleLin.initialize() to enable.")
            return
        }
        initialize(context, isTest = false)
    }

    fun initializeWorkManagerOnMainThreadIfNeeded(
            context: Context,
            handleJobSchedulerIfNeeded: Boolean = true,
            actionDidCancelAllJobs: (cancelledAllJobs: Boolean) -> Unit
    ) = synchronized(lock = this) {
        initializeWorkManagerIfNeeded(context, handleJobSchedulerIfNeeded, actionDidCancelAllJobs)
    }

    /**
     * actionDidCancelAllJobs is invoked on every path that returns normally. It gets false when
     * WorkManager is not set up here or when job handling is turned off. Jobs are cancelled before
     * WorkManager.initialize. Because shouldInitializeWorkManager is checked under the same lock,
     * two threads cannot both pass the check. WorkManager.initialize itself rejects a second
     * initialization.
     */
    @Synchronized
    fun initializeWorkManagerIfNeeded(
            context: Context,
            handleJobSchedulerIfNeeded: Boolean = true,
            actionDidCancelAllJobs: (cancelledAllJobs: Boolean) -> Unit
    ) {
        var cancelledAllJobs = false

        if (shouldInitializeWorkManager(context)) {
            when (handleJobSchedulerIfNeeded) {
                true -> cancelledAllJobs = handleJobSchedulerStuffIfNeeded(context)
                else -> {}
            }
            WorkManager.initialize(context,
                    Configuration.Builder()
                            .setExecutor(ValleLinWorkManagerExecutor.getValleLinWorkManagerExecutor())
                            .build())
        }
        actionDidCancelAllJobs.invoke(cancelledAllJobs)
    }

    @Synchronized
    fun initializeWorkManagerIfNeededSafely(
            context: Context,
            shouldCancelJobsIfOverMax: Boolean,
            actionDidCancelAllJobs: (cancelledAllJobs: Boolean) -> Unit
    ) {
        // If initializeWorkManagerIfNeeded throws before reaching its last line, the exception is
        // handed to SafeActionUtils. In that case actionDidCancelAllJobs is not invoked.
        SafeActionUtils.tryCatchThrowable(priority = Log.ASSERT) {
            initializeWorkManagerIfNeeded(context,
                    shouldCancelJobsIfOverMax, actionDidCancelAllJobs)
        }
    }

    /**
     * Is true only when consent is true and the cached flag for this GAID and policy is true. For
     * opt-out requests (consentResponse false), every policy therefore counts as "not already
     * opted in".
     */
    fun isAlreadyOptedIn(
            consentResponse: Boolean,
            gaid: String,
            policyType: PolicyType,
            preferences: SharedPreferences
    ) = consentResponse && preferences.getBoolean(getOptInPreferenceKey(gaid, policyType), false)

    fun isEnabled(context: Context) = InitializationUtils.sdkEnabled(context)

    fun isNotAlreadyOptedIn(
            consentResponse: Boolean,
            gaid: String,
            policyType: PolicyType,
            preferences: SharedPreferences
    ) = !isAlreadyOptedIn(consentResponse, gaid, policyType, preferences)

    fun isWorkManagerContentProviderMissing(context: Context = ContextProvider.getApplicationContext()) =
            !isWorkManagerContentProviderPresentAndEnabled(context)

    /**
     * Any Throwable, including a missing component, yields false.
     * isWorkManagerContentProviderMissing then reports true.
     */
    fun isWorkManagerContentProviderPresentAndEnabled(context: Context = ContextProvider.getApplicationContext()) = try {
        getWorkManagerInitializerProviderInfo(context).enabled
    } catch (throwable: Throwable) {
        false
    }

    /**
     * Walks grantResults by index and skips any result with no matching permission entry. The
     * first granted fine- or coarse-location entry triggers initialize. Because forEachIndexed is
     * inline, that return leaves this whole method. For example, permissions [CAMERA,
     * ACCESS_FINE_LOCATION] with both results granted skip CAMERA and initialize on FINE. The
     * hasLocationPermission passed on is the value computed at entry, not the per-entry result.
     */
    fun onRequestPermissionsResult(
        context: Context,
        permissions: Array<out String>,
        grantResults: IntArray,
        isTest: Boolean = false,
        hasLocationPermission: Boolean = PermissionUtils.locationPermissionGranted(context)
    ): List<Operation?> {
        initContextProviderIfNeeded(context)

        if (permissions.isEmpty() || grantResults.isEmpty()) {
            return emptyList()
        }

        grantResults.forEachIndexed { index, result ->
            if (index >= permissions.size) {
                return@forEachIndexed
            }

            val permission = permissions[index]
            when (result) {
                PackageManager.PERMISSION_GRANTED -> {
                    when (permission) {
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION -> {
                            return initialize(context, isTest, hasLocationPermission)
                        }
                    }
                }
            }
        }
        return emptyList()
    }

    /**
     * Location and country code are looked up before the GAID check, so they are computed even
     * when the call ends with "GAID is null". The callback runs on the observeOn scheduler, by
     * default a fresh thread rather than the main thread.
     */
    fun optRequest(
        context: Context,
        optRequestCallback: OptRequestCallback,
        consented: Boolean,
        policyTypes: Set<PolicyType>,
        subscribeOn: Scheduler = Schedulers.newThread(),
        observeOn: Scheduler = Schedulers.newThread(),
        sharedPreferences: SharedPreferences = SharedPrefsUtil.provideSharedPrefs(context),
        gaid: String? = AdvertiserUtils.getGoogleAdvertisingId(context, sharedPreferences)
    ) {
        val location = LocationUtils.provideMostRecentLocation(context)
        val countryCode = CountryUtils.getCountryCode(context, location)

        gaid?.let {
            EntityFinder.initIfNeeded(context)
            // Keeps only the policies not already cached as opted in. For an opt-out, every policy
            // stays, so filtered is empty only when policyTypes itself is empty. For an opt-in
            // whose policies are all cached, filtered is also empty, and SUCCESS is reported
            // without a network call.
            val filtered =
                    policyTypes
                            .filter {
                                isNotAlreadyOptedIn(consented, gaid, it, sharedPreferences)
                            }
            when {
                filtered.isEmpty() -> {
                    optRequestCallback.onResult(OptRequestResult(ResponseStatus.SUCCESS))
                }
                else -> EntityFinder.getNetworkService().getOptantsRepository()
                        .sendObservableOptInChoice(
                                consented,
                                gaid,
                                countryCode,
                                policyTypes
                        )
                        .subscribeOn(subscribeOn)
                        .observeOn(observeOn)
                        .subscribe({ response ->
                            if (response.success) {
                                // The cache is written before the callback fires, so a callback
                                // reading SharedPreferences already sees the new state.
                                updateOptCaches(consented, gaid, policyTypes, sharedPreferences)

                                optRequestCallback.onResult(OptRequestResult(ResponseStatus.SUCCESS))
                            } else if (!response.success || response.throwable != null) {
                                // When the response carries no throwable, a synthetic Throwable is
                                // made so that FAILED results always carry a cause.
                                val throwable = response.throwable ?: Throwable("The success response was false")
                                optRequestCallback.onResult(OptRequestResult(ResponseStatus.FAILED, throwable))
                            }
                        }, {
                            // Stream errors such as network failures arrive here and are reported
                            // as ERROR, not FAILED.
                            optRequestCallback.onResult(OptRequestResult(ResponseStatus.ERROR, it))
                        })
            }
        } ?: optRequestCallback.onResult(OptRequestResult(ResponseStatus.ERROR, Throwable("GAID is null")))
    }

    /**
     * Request multiple opt ins or opt outs in one go, GAID null check will be done in thread.
     */
    fun optRequestAsync(
        context: Context,
        optRequestCallback: OptRequestCallback,
        consented: Boolean,
        policyTypes: Set<PolicyType>,
        subscribeOn: Scheduler = Schedulers.newThread(),
        observeOn: Scheduler = Schedulers.newThread(),
        sharedPreferences: SharedPreferences = SharedPrefsUtil.provideSharedPrefs(context),
        gaid: String? = null
    ) {
        // The sharedPreferences default is evaluated on the caller's thread. The GAID lookup runs
        // inside doAsync, because passing myGaid explicitly stops optRequest's default lookup from
        // running on the caller's thread.
        initContextProviderIfNeeded(context)

        doAsync {
            val myGaid = gaid ?: AdvertiserUtils.getGoogleAdvertisingId(context, sharedPreferences)
            optRequest(context, optRequestCallback, consented, policyTypes, subscribeOn, observeOn, sharedPreferences, myGaid)
        }
    }

    /**
     * Reminder to provide apiKey and workManagerInitialization configuration in manifest.
     */
    @VisibleForTesting
    fun provideMetaDataFeedbackThroughLog(
            context: Context = ContextProvider.getApplicationContext(),
            isApiKeyMissing: Boolean? = ApiHelper.provideApiKey(context).isEmpty(),
            shouldInitializeWorkManager: Boolean? = metaDataKeyDoesNotExist(context, "overrideWorkManagerInit") && isWorkManagerContentProviderMissing(context),
            logMessageAction: (message: String) -> Unit = { Log.w(LOG_TAG, it) }
    ) {
        when (isApiKeyMissing) {
            true -> logMessageAction.invoke(apiKeyMissingMetaDataFeedback)
            else -> {}
        }

        when (shouldInitializeWorkManager) {
            true -> logMessageAction.invoke(workManagerMetaDataFeedback)
            else -> {}
        }
    }

    @Synchronized
    fun removeAllAndroidValleLinStatusCallbacks() {
        // The guards around clear and remove only skip no-op calls. The lock keeps these changes
        // ordered with respect to sendAndroidValleLinStatus.
        if (androidValleLinStatusCallbacks.isNotEmpty()) androidValleLinStatusCallbacks.clear()
    }

    @Synchronized
    fun removeAndroidValleLinStatusCallback(androidValleLinStatusCallback: AndroidValleLinStatusCallback) {
        if (androidValleLinStatusCallbacks.contains(androidValleLinStatusCallback)) androidValleLinStatusCallbacks.remove(androidValleLinStatusCallback)
    }

    @SuppressLint("ApplySharedPref")
    fun removeOptIn(
            gaid: String,
            policyType: PolicyType,
            preferences: SharedPreferences
    ) {
        // commit() writes synchronously and blocks the calling thread until the write finishes.
        // Once the key is gone, isAlreadyOptedIn reads its default of false.
        preferences.edit().remove(getOptInPreferenceKey(gaid, policyType)).commit()
    }

    /**
     * Request multiple opt ins in one go, GAID null check will be done in thread.
     */
    fun requestOptIns(
            context: Context,
            optRequestCallback: OptRequestCallback,
            policyTypes: Set<PolicyType>
    ) {
        // Passes consented = true, so the cache keys are saved on success.
        optRequestAsync(context, optRequestCallback, true, policyTypes)
    }

    /**
     * Request multiple rejections in one go, GAID null check will be done in thread.
     */
    fun requestOptOuts(
            context: Context,
            optRequestCallback: OptRequestCallback,
            policyTypes: Set<PolicyType>
    ) {
        // Passes consented = false, so the cache keys are removed on success.
        optRequestAsync(context, optRequestCallback, false, policyTypes)
    }

    fun requestOptPolicy(context: Context, optPolicyCallback: OptPolicyCallback) {
        // Moves the GAID lookup and the request off the caller's thread.
        doAsync {
            requestOptPolicySync(context, optPolicyCallback)
        }
    }

    /**
     * The order of observeOn and subscribeOn here is the reverse of optRequest, so positional
     * callers must match this order. A null GAID ends the call at once with a throwable-only
     * result. Otherwise the callback gets either the policy or the stream error, on the observeOn
     * scheduler.
     */
    fun requestOptPolicySync(
            context: Context,
            optPolicyCallback: OptPolicyCallback,
            observeOn: Scheduler = Schedulers.newThread(),
            subscribeOn: Scheduler = Schedulers.newThread()
    ) {
        initContextProviderIfNeeded(context)

        val gaid = AdvertiserUtils.getGoogleAdvertisingId(context)
        gaid?.let {

            EntityFinder.initIfNeeded(context)
            EntityFinder.getNetworkService().getOptantsRepository()
                    .getObservablePolicy(gaid)
                    .subscribeOn(subscribeOn)
                    .observeOn(observeOn)
                    .subscribe(
                            {
                                optPolicyCallback.onResult(OptPolicyResult(it))
                            },
                            {
                                optPolicyCallback.onResult(OptPolicyResult(throwable = it))
                            })
        } ?: optPolicyCallback.onResult(OptPolicyResult(throwable = Throwable("GAID is null")))
    }

    @SuppressLint("ApplySharedPref")
    fun saveOptIn(
            gaid: String,
            policyType: PolicyType,
            preferences: SharedPreferences
    ) {
        // Stores true under the "policy:gaid" key that isAlreadyOptedIn reads, using a synchronous
        // commit.
        preferences.edit().putBoolean(getOptInPreferenceKey(gaid, policyType), true).commit()
    }

    internal fun sendAndroidValleLinStatus(result: AndroidValleLinResult) {
        // Each callback runs on the caller's thread while holding the object monitor. A slow
        // callback therefore holds up every @Synchronized member of this object until the loop
        // ends.
        synchronized(this) {
            androidValleLinStatusCallbacks.forEach {
                it.onResult(result)
            }
        }
    }

    /**
     * All three conditions must hold. For example, if WorkManager is not initialized, its provider
     * is absent from the merged manifest, and there is no overrideWorkManagerInit meta-data, the
     * result is true. Adding that meta-data key alone turns it false.
     */
    fun shouldInitializeWorkManager(context: Context = ContextProvider.getApplicationContext()) =
            synchronized(this) {
                WorkManagerUtils.workManagerIsNotInitialized()
                        && isWorkManagerContentProviderMissing(context)
                        && metaDataKeyDoesNotExist(context, "overrideWorkManagerInit")
            }


    /**
     * Runs [shutdownAndDisableSync] on a background thread.
     */
    fun shutdownAndDisable(context: Context, callback: ShutdownCallback) {
        ThreadUtils.execute {
            shutdownAndDisableSync(context, callback)
        }
    }

    /**
     * Runs on the calling thread in a fixed order. Work is shut down first, then the SDK is
     * disabled, and only then is the callback handed the shutdown result. The boolean from disable
     * is not passed on.
     */
    fun shutdownAndDisableSync(context: Context, callback: ShutdownCallback) {
        initContextProviderIfNeeded(context)

        val shutDownResult = WorkUtils.shutdownForResult(context)

        disable(context)

        callback.onShutdown(shutDownResult)
    }

    /**
     * Stores the exception in the XLogger exception log on a background thread,
     * then runs [actionAfterFinished].
     */
    fun storeExceptionOnCrash(throwable: Throwable, actionAfterFinished: () -> Unit = {}) {
        // When XLogger is not initialized, nothing is stored. actionAfterFinished still runs on
        // the background thread in every case where the block above returns normally.
        ThreadUtils.execute {
            if (XLogger.isInitialized()) {
                val logRepository = XLogger.get().logRepository
                val exceptionLog = logRepository.mapToExceptionLog(throwable, false, false, 7)
                logRepository.exceptionDao.incrementAndInsert(exceptionLog)

                if (AndroidApiHelper.isApiLevel21AndAbove())
                    JobSchedulerHelper.getExceptionLogInfoIfOverMaxPendingJobs(ContextProvider.getApplicationContext())
            }
            actionAfterFinished.invoke()
        }
    }

    fun updateOptCache(
            consentResponse: Boolean,
            gaid: String,
            policyType: PolicyType,
            preferences: SharedPreferences
    ) {
        // A true response saves the opt-in flag and a false one deletes the key, so a GAID and
        // policy pair is never cached as false.
        when {
            consentResponse -> saveOptIn(gaid, policyType, preferences)
            else -> removeOptIn(gaid, policyType, preferences)
        }
    }

    fun updateOptCaches(
            consentResponse: Boolean,
            gaid: String,
            policyTypes: Set<PolicyType>,
            preferences: SharedPreferences
    ) {
        // Each policy gets its own synchronous commit, one after another, in the set's iteration
        // order.
        policyTypes.forEach {
            updateOptCache(consentResponse, gaid, it, preferences)
        }
    }

}
