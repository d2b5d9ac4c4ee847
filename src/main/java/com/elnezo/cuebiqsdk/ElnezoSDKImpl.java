package com.elnezo.cuebiqsdk;

import android.util.Log;

/**
 * The SDK's log, written by its background tasks.
 */
public final class ElnezoSDKImpl {
    private static final String TAG = "ElnezoSDK";

    private ElnezoSDKImpl() {
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
