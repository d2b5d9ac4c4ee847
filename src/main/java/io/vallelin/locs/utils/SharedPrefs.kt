/*
 * Gives all SDK code the same private preferences file, directly or wrapped in a holder that can
 * be passed around.
 */
package io.vallelin.locs.utils

import android.content.Context
import android.content.SharedPreferences

object SharedPrefsUtil {
    fun provideSharedPrefs(context: Context): SharedPreferences =
        context.getSharedPreferences("io.vallelin.prefs", Context.MODE_PRIVATE)
}

class SharedPrefsHolder(context: Context) {
    val sharedPreferences: SharedPreferences = SharedPrefsUtil.provideSharedPrefs(context)
}
