package io.vallelin.locs.utils

import android.content.Context
import androidx.room.Room
import io.vallelin.persistence.AppDatabase

object DbHelper {

    @Volatile
    private var instance: AppDatabase? = null

    /** Main-thread queries are allowed: the finder's setup reads and prunes on the caller's thread. */
    @Synchronized
    fun getInstance(context: Context): AppDatabase = instance
        ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "vallelin.db")
            .allowMainThreadQueries()
            .build()
            .also { instance = it }
}
