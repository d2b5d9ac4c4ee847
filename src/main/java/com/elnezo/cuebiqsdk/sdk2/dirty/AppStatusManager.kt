package com.elnezo.cuebiqsdk.sdk2.dirty

import android.app.ActivityManager

class AppStatusManager(private val processInfo: ActivityManager.RunningAppProcessInfo) {
    /** Asks Android for this process's state at each call: anything but foreground counts as background. */
    fun isAppInBackground(): Boolean? {
        ActivityManager.getMyMemoryState(processInfo)
        return processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
    }
}
