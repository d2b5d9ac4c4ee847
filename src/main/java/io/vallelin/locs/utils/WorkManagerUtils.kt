package io.vallelin.locs.utils

import androidx.work.Operation
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.google.common.util.concurrent.ListenableFuture
import io.vallelin.locs.initialize.AndroidValleLinImpl
import io.vallelin.locs.models.Duration
import java.util.concurrent.TimeUnit

object WorkManagerUtils {

    fun workManagerIsInitialized() = WorkManagerImpl.getInstance() != null

    fun workManagerIsNotInitialized() = !workManagerIsInitialized()

    /**
     * Cancels the unique work [uniqueWorkName] and the work under [tags], waiting up to [duration] for each,
     * prunes the finished work, and lets the next initialize enqueue the init work again.
     */
    fun cancelAllValleLinWork(
        sharedPrefsHolder: SharedPrefsHolder,
        uniqueWorkName: String? = null,
        tags: List<String> = JobSchedulerHelper.provideAllTags(),
        duration: Duration
    ) {
        if (workManagerIsInitialized()) {
            val workManager = WorkManager.getInstance()
            (tags.map { workManager.cancelAllWorkByTag(it) } +
                    listOfNotNull(uniqueWorkName?.let { workManager.cancelUniqueWork(it) }) +
                    workManager.pruneWork())
                .forEach { getSafely(it.result, duration.duration, duration.timeUnit) }
        }
        InitializationUtils.InitFrequencyEnforcer(sharedPrefsHolder.sharedPreferences).resetTimeOfRunInSharedPrefs()
    }
}

fun <T> getSafely(future: ListenableFuture<T>, duration: Long, timeUnit: TimeUnit): T? = try {
    future.get(duration, timeUnit)
} catch (throwable: Throwable) {
    null
}

fun <T> ListenableFuture<T>.getFutureResultSafely(): T? = getSafely(this, 30L, TimeUnit.SECONDS)

/** Waits for the operation; a failure is handled as any failed WorkManager action. */
fun getAndHandleSafely(operation: Operation) = AndroidValleLinImpl.handleWorkManagerActionSafely {
    operation.result.get(30L, TimeUnit.SECONDS)
}
