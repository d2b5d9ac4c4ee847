/*
 * Keeps the device subscribed to the "wakeup" messaging topic and logs each received remote
 * message as an analytics event. subscribeToWakeup records a successful subscription in the
 * default shared preferences, so later unforced calls skip the network request. When a new
 * messaging token arrives, onNewToken forces the subscription regardless of that stored flag.
 */
package net.quataro.bubblelevel;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class LevelMessagingService extends FirebaseMessagingService {

    /**
     * When force is true the stored flag is ignored. The flag is set only after the subscription
     * task succeeds, so a failed attempt is retried on the next unforced call.
     */
    public static void subscribeToWakeup(Context context, boolean force) {
        String PREF_WAKEUP = "wakeup";
        boolean subscribed = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_WAKEUP, false);
        if (force || !subscribed) {
            FirebaseMessaging.getInstance().subscribeToTopic(PREF_WAKEUP).addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_WAKEUP, true).apply();
                    FirebaseAnalytics.getInstance(context).setUserProperty(PREF_WAKEUP, "subscribed");
                }
            });
        } else {
            // When already subscribed, this only re-sets the analytics user property and does not
            // contact the messaging service.
            FirebaseAnalytics.getInstance(context).setUserProperty(PREF_WAKEUP, "subscribed");
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.i(LevelMessagingService.class.getSimpleName(), "Message received...");

        Bundle bundle = new Bundle();
        bundle.putString("remote_message_id", remoteMessage.getMessageId());
        FirebaseAnalytics.getInstance(getBaseContext()).logEvent("remote_message", bundle);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        subscribeToWakeup(getApplicationContext(), true);
    }
}
