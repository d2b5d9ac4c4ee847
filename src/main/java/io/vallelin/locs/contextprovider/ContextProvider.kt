package io.vallelin.locs.contextprovider

import android.content.Context

/** Keeps the application context for code that is reached without one. */
object ContextProvider {

    @Volatile
    private var applicationContext: Context? = null

    @JvmStatic
    fun initIfNeeded(context: Context) {
        if (applicationContext == null) applicationContext = context.applicationContext ?: context
    }

    @JvmStatic
    fun getApplicationContext(): Context =
        applicationContext ?: throw IllegalStateException("ContextProvider is not initialized")
}
