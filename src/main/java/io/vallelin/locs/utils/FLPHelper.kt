package io.vallelin.locs.utils

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

object FLPHelper {

    const val ACTION_LOCATION_UPDATES = "io.vallelin.action.LOCATION_UPDATES"

    /** The same intent each time, so removing updates finds those that were requested with it. */
    fun getPendingIntentForLocationUpdates(context: Context): PendingIntent = PendingIntent.getBroadcast(
        context, 0, Intent(ACTION_LOCATION_UPDATES).setPackage(context.packageName),
        PendingIntent.FLAG_UPDATE_CURRENT or (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0)
    )
}
