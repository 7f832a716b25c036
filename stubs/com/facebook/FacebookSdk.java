// Stand-in for the Facebook SDK's setup (sign-in service, not reachable here): keeps and logs the
// settings it is given.
package com.facebook;

import android.util.Log;

public final class FacebookSdk {
    private static final String TAG = "FacebookSdk";
    private static String applicationId;

    private FacebookSdk() {}

    public static void setApplicationId(String id) {
        applicationId = id;
        Log.d(TAG, "setApplicationId " + id);
    }

    public static void setAutoInitEnabled(boolean enabled) {
        Log.d(TAG, "setAutoInitEnabled " + enabled);
    }

    /**
     * This only logs; the SDK's own call initializes the SDK.
     */
    public static void fullyInitialize() {
        Log.d(TAG, "fullyInitialize applicationId=" + applicationId);
    }
}
