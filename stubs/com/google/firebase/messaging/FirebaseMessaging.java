/*
 * Stand-in for Firebase Cloud Messaging's client, a cloud service that can't be had here (its client
 * needs Google Play services on a device). Keeps each topic it is asked to subscribe to.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    public final List<String> subscribeRequests = new ArrayList<>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        subscribeRequests.add(topic);
        return Tasks.forResult(null);
    }
}
