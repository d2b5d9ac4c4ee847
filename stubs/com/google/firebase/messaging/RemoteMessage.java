/*
 * Stand-in for a Firebase Cloud Messaging message, built from the bundle the cloud service delivers.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

public final class RemoteMessage {
    public static final String KEY_MESSAGE_ID = "message_id";
    public final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getMessageId() {
        return bundle.getString(KEY_MESSAGE_ID);
    }
}
