/*
 * Holds process-wide database and network providers behind IEntity and hands them out as
 * AppDatabase and NetworkService. init stores both providers, sets up logging, writes any pending
 * exception log, then sets the flag and runs the callback. initIfNeeded calls init only while the
 * flag is false. The getters need init first, or the lateinit fields are unset.
 */
package io.vallelin.locs.finder

import android.content.Context

import io.vallelin.locs.common.utils.XLoggerHelper
import io.vallelin.locs.contextprovider.ContextProvider
import io.vallelin.locs.finder.db.DatabaseEntity
import io.vallelin.locs.finder.network.NetworkEntity
import io.vallelin.locs.utils.JobSchedulerHelper
import io.vallelin.locs.utils.MainConfigUtil
import io.vallelin.networkmodule.NetworkService
import io.vallelin.persistence.AppDatabase
import io.vallelin.xlog.XLogger

object EntityFinder {

    lateinit var databaseEntity: IEntity
    lateinit var networkEntity: IEntity

    /**
     * Set only after both providers are stored and logging is ready, so true means the getters can
     * be used.
     */
    @Volatile
    var initialized = false


    /**
     * The default providers are built when the call is made, before the synchronized block is
     * entered.
     */
    @JvmStatic
    fun init(
        context: Context,
        databaseEntity: DatabaseEntity = DatabaseEntity(context),
        networkEntity: NetworkEntity = NetworkEntity(context),
        actionAfterInit: () -> Unit = {}
    ): EntityFinder {

        synchronized(EntityFinder::class.java) {
            ContextProvider.initIfNeeded(context)

            this.databaseEntity = databaseEntity
            this.networkEntity = networkEntity

            val xLogger = XLoggerHelper.ensureInitialization(
                context.applicationContext,
                MainConfigUtil.provideXLoggerSettings(context)
            )
            insertExceptionLog(xLogger)

            initialized = true
            actionAfterInit()
            return EntityFinder
        }
    }

    fun initIfNeeded(context: Context) {
        synchronized(this) {
            ContextProvider.initIfNeeded(context)

            if (!initialized) {
                EntityFinder.init(context)
            }
        }
    }

    /**
     * The pending log is cleared after the insert, so a later call does not write it again.
     */
    fun insertExceptionLog(xLogger: XLogger) {
        val exceptionLog = JobSchedulerHelper.exceptionLogToInsert

        if (exceptionLog != null) {
            xLogger
                .logRepository
                .exceptionDao.insert(exceptionLog)
        }

        JobSchedulerHelper.exceptionLogToInsert = null
    }

    @JvmStatic
    fun getAppDatabase(): AppDatabase {
        synchronized(EntityFinder::class.java) {
            // The cast holds for the default DatabaseEntity, whose get returns AppDatabase.
            return databaseEntity.get() as AppDatabase
        }
    }

    @JvmStatic
    fun getNetworkService(): NetworkService {
        synchronized(EntityFinder::class.java) {
            return networkEntity.get() as NetworkService
        }
    }

}
