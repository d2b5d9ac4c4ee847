/*
 * Tests the bubble level's messaging service. A boot broadcast subscribes to a topic once, records
 * that in the default preferences and sets an analytics user property. A new token subscribes
 * again regardless of that record, and a received message is logged as an analytics event carrying
 * its ID. The messaging and analytics singletons here expose their recorded requests, properties
 * and events as fields, which the assertions read directly.
 */
package net.quataro.bubblelevel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LevelMessagingServiceTest {
    final Context context = RuntimeEnvironment.getApplication();
    /**
     * This list is shared across tests, so the first test clears it before counting.
     */
    final List<String> requests = FirebaseMessaging.getInstance().subscribeRequests;

    void boot() {
        // setPackage makes the broadcast explicit for this app; idling the main looper lets the
        // receiver run.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bootSubscribesOnlyWhileTheFlagIsUnsetAndANewTokenAlways() {
        requests.clear();
        boot();
        assertEquals(List.of("wakeup"), requests);
        assertEquals(true, PreferenceManager.getDefaultSharedPreferences(context).getBoolean("wakeup", false));
        assertEquals("subscribed", FirebaseAnalytics.getInstance(context).userProperties.get("wakeup"));
        // A second boot finds the preference already set and sends no new request.
        boot();
        assertEquals(1, requests.size());

        Robolectric.setupService(LevelMessagingService.class).onNewToken("token");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, requests.size());
    }

    @Test
    public void aReceivedMessageIsLoggedWithItsId() {
        Bundle data = new Bundle();
        data.putString(RemoteMessage.KEY_MESSAGE_ID, "m-1");
        Robolectric.setupService(LevelMessagingService.class).onMessageReceived(new RemoteMessage(data));
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
        assertEquals("remote_message", analytics.events.get(analytics.events.size() - 1).first);
        assertEquals("m-1", analytics.events.get(analytics.events.size() - 1).second.getString("remote_message_id"));
    }
}
