/*
 * On any broadcast it receives, it requests the wakeup topic subscription without forcing it, so
 * an already recorded subscription is skipped.
 */
package net.quataro.bubblelevel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LevelBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LevelMessagingService.subscribeToWakeup(context, false);
    }
}
