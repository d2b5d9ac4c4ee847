/*
 * Room DAO over the exception_logs table that looks up logs by error and priority, lists the
 * newest rows filtered by the sent flags, counts rows and deletes them. incrementAndInsert is the
 * write path: it first looks for a stored row with the same error and priority, then passes that
 * row (or the given one) through copyAndIncrementTotal and stores the result with a replacing
 * insert.
 */
package io.vallelin.xlog.persistence.exceptionlog

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.vallelin.xlog.data.ExceptionLog
import io.reactivex.Single

@Dao
internal abstract class ExceptionLogDao {

    /**
     * SQL's error=:error AND priority=NULL never matches, so a null priority needs this separate
     * ISNULL query.
     */
    @Query("SELECT * FROM exception_logs WHERE error=:error AND priority ISNULL LIMIT 1")
    abstract fun getExceptionLogWithNullPriority(error: String): ExceptionLog?

    @Query("SELECT * FROM exception_logs WHERE error=:error AND priority=:priority LIMIT 1")
    abstract fun getExceptionLogWithPriority(error: String, priority: Int): ExceptionLog?

    @Query("SELECT * FROM exception_logs WHERE priority=:priority ORDER BY timestamp DESC LIMIT :limit")
    abstract fun getExceptionLogsWithPriority(priority: Int, limit: Int): List<ExceptionLog>

    @Query("SELECT * FROM exception_logs WHERE sent=:sent ORDER BY timestamp DESC LIMIT :limit")
    abstract fun getExceptionLogs(limit: Int, sent: Boolean = true): List<ExceptionLog>

    /**
     * Kotlin resolves a two-argument call to the overload above, where no default is needed, so
     * sent_to_api is filtered only when sentToApi is passed explicitly.
     */
    @Query("SELECT * FROM exception_logs WHERE sent=:sent AND sent_to_api=:sentToApi ORDER BY timestamp DESC LIMIT :limit")
    abstract fun getExceptionLogs(limit: Int, sent: Boolean, sentToApi: Boolean = true): List<ExceptionLog>

    /**
     * Same count as count(), but wrapped in an Rx Single instead of a blocking call.
     */
    @Query("SELECT COUNT(*) FROM exception_logs")
    abstract fun getCount(): Single<Long>

    @Query("SELECT COUNT(*) FROM exception_logs")
    abstract fun count(): Long

    @Query("SELECT COUNT(*) FROM exception_logs WHERE sent=:sent")
    abstract fun countExceptionLogs(sent: Boolean = true): Int

    @Query("SELECT COUNT(*) FROM exception_logs WHERE sent=:sent AND sent_to_api=:sentToApi")
    abstract fun countExceptionLogs(sent: Boolean, sentToApi: Boolean = true): Int

    @Query("DELETE FROM exception_logs")
    abstract fun deleteAll()

    @Query("SELECT COUNT(*) FROM exception_logs WHERE priority=:priority")
    abstract fun countExceptionLogsWithPriority(priority: Int): Int

    /**
     * REPLACE overwrites a row with a conflicting key instead of failing, so incrementAndInsert
     * can store over an existing row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(exceptionLog: ExceptionLog)

    fun incrementAndInsert(exceptionLog: ExceptionLog) {
        insert((getExistingExceptionLog(exceptionLog) ?: exceptionLog)
                .copyAndIncrementTotal(System.currentTimeMillis()))
    }

    /**
     * Chooses the query by priority: a null priority uses the ISNULL query, and any other value is
     * matched exactly.
     */
    fun getExistingExceptionLog(exceptionLog: ExceptionLog) =
            exceptionLog.priority.let {
                if (it == null) getExceptionLogWithNullPriority(exceptionLog.error)
                else getExceptionLogWithPriority(exceptionLog.error, it)
            }

    @Delete
    abstract fun deleteExceptionLogs(exceptionLogs: List<ExceptionLog>)

    /**
     * The comparison is strict: with a timestamp of 1000, a row at 999 is deleted and a row at
     * 1000 is kept.
     */
    @Query("DELETE FROM exception_logs WHERE timestamp <:timestamp")
    abstract fun deleteExceptionLogsOlderThan(timestamp: Long)
}
