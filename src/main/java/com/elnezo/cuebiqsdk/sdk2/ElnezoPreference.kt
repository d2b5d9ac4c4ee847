/*
 * Writes strings into the private elnezo_sdk preferences file, keyed by a KeysString constant's
 * name and saved asynchronously through apply.
 */
package com.elnezo.cuebiqsdk.sdk2

import android.content.Context

class ElnezoPreference(context: Context) {
    private val preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    enum class KeysString { SETTINGS }

    fun saveString(key: KeysString, value: String) {
        preferences.edit().putString(key.name, value).apply()
    }

    companion object {
        const val FILE_NAME = "elnezo_sdk"
    }
}
