/*
 * Wraps the shared AppDatabase from DbHelper as an IEntity, and on construction deletes work
 * reports older than seven days (cutoff is now minus 604,800,000 ms).
 */
package io.vallelin.locs.finder.db

import android.content.Context

import io.vallelin.locs.common.utils.tryCatchThrowable
import io.vallelin.locs.contextprovider.ContextProvider
import io.vallelin.locs.finder.IEntity
import io.vallelin.locs.utils.DbHelper
import io.vallelin.persistence.AppDatabase

import java.util.concurrent.TimeUnit

class DatabaseEntity
constructor(context: Context) : IEntity {

    init {
        DbHelper.getInstance(context)
        // dbCleanup calls get, which reads the application context from ContextProvider, so that
        // provider must be set up before the cleanup runs.
        ContextProvider.initIfNeeded(context)
        dbCleanup()
    }

    fun dbCleanup() {
        tryCatchThrowable {
            get().workReportDao().deleteWorkReportsOlderThan(
                System.currentTimeMillis() - TimeUnit.DAYS.toMillis(7)
            )
        }
    }

    override fun get(): AppDatabase {
        return DbHelper.getInstance(ContextProvider.getApplicationContext())
    }

}
