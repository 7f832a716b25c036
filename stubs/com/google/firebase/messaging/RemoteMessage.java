// Stand-in for Firebase Cloud Messaging's message (not served here): built from the message's
// Bundle; it has a notification when a key starts with "gcm.notification.", whose body is
// "gcm.notification.body".
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {
    private static final String NOTIFICATION_PREFIX = "gcm.notification.";

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public Notification getNotification() {
        for (String key : bundle.keySet()) {
            // Only the "gcm.notification." prefix is read; Firebase also accepts the shorter
            // "gcm.n." keys.
            if (key.startsWith(NOTIFICATION_PREFIX)) return new Notification(bundle);
        }
        return null;
    }

    public static class Notification {
        private final Bundle bundle;

        private Notification(Bundle bundle) {
            this.bundle = bundle;
        }

        public String getBody() {
            return bundle.getString(NOTIFICATION_PREFIX + "body");
        }
    }
}
