/*
 * Sets up the SDK's exception log: a Room database of ExceptionLog rows, reached through
 * LogRepository's DAO and held by a process-wide XLogger singleton. initIfNeeded builds it on the
 * first call and returns the same instance afterwards, ignoring settings passed later; get throws
 * until then. mapToExceptionLog turns a throwable into a row with its full stack trace and the
 * current time.
 */
package io.vallelin.xlog

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import io.vallelin.xlog.data.ExceptionLog
import io.vallelin.xlog.persistence.exceptionlog.ExceptionLogDao

data class XLoggerSettings(val debug: Boolean)

@Database(entities = [ExceptionLog::class], version = 1, exportSchema = false)
internal abstract class XLogDatabase : RoomDatabase() {
    abstract fun exceptionLogDao(): ExceptionLogDao
}

internal class LogRepository(val exceptionDao: ExceptionLogDao) {

    /**
     * The row keeps the default id and total, so Room assigns the id on insert.
     */
    fun mapToExceptionLog(throwable: Throwable, sent: Boolean, sentToApi: Boolean, priority: Int?) =
        ExceptionLog(
            error = throwable.stackTraceToString(),
            priority = priority,
            timestamp = System.currentTimeMillis(),
            sent = sent,
            sentToApi = sentToApi
        )
}

/** Keeps the SDK's exception log; one instance per process. */
class XLogger private constructor(val settings: XLoggerSettings, internal val logRepository: LogRepository) {

    companion object {
        @Volatile
        private var instance: XLogger? = null

        @JvmStatic
        fun isInitialized() = instance != null

        @JvmStatic
        fun get(): XLogger = instance ?: throw IllegalStateException("XLogger is not initialized")

        /**
         * Synchronized so two first calls cannot build two databases over the same file; queries
         * on it may run on the main thread.
         */
        @Synchronized
        fun initIfNeeded(context: Context, settings: XLoggerSettings): XLogger = instance ?: XLogger(
            settings,
            LogRepository(
                Room.databaseBuilder(context.applicationContext, XLogDatabase::class.java, "xlog.db")
                    .allowMainThreadQueries()
                    .build()
                    .exceptionLogDao()
            )
        ).also { instance = it }
    }
}
