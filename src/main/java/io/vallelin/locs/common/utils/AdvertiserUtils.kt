package io.vallelin.locs.common.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import io.vallelin.locs.utils.SharedPrefsUtil

object AdvertiserUtils {

    private const val KEY_GAID = "gaid"

    /** Asks Play services for the advertising id (blocking) and keeps it; the kept one serves when Play services fails. */
    fun getGoogleAdvertisingId(
        context: Context,
        sharedPreferences: SharedPreferences = SharedPrefsUtil.provideSharedPrefs(context)
    ): String? = try {
        AdvertisingIdClient.getAdvertisingIdInfo(context).id?.also {
            sharedPreferences.edit().putString(KEY_GAID, it).apply()
        }
    } catch (throwable: Throwable) {
        sharedPreferences.getString(KEY_GAID, null)
    }
}
