package com.elnezo.cuebiqsdk.sdk2.dirty

import android.content.Intent
import android.os.BatteryManager

/** Reads the battery from the sticky battery intent, null where none was sent. */
class DeviceStatusManager(private val batteryIntent: Intent?) {
    /** Level and scale; either is [defaultValue] where the intent lacks it. */
    fun getBatteryLevel(): Pair<Int, Int>? = batteryIntent?.let {
        Pair(it.getIntExtra(BatteryManager.EXTRA_LEVEL, defaultValue), it.getIntExtra(BatteryManager.EXTRA_SCALE, defaultValue))
    }

    companion object {
        const val defaultValue = -1
    }
}
