// Stand-in for Firebase Analytics (not served here): logs each event's name and parameters under
// the tag "FirebaseAnalytics".
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {}

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        // The context argument is ignored here, unlike Firebase, whose getInstance uses it to set
        // up analytics.
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    @SuppressWarnings("deprecation")
    public void logEvent(String name, Bundle params) {
        Map<String, Object> entries = new TreeMap<>();
        if (params != null) {
            for (String key : params.keySet()) entries.put(key, params.get(key));
        }
        Log.d(TAG, "logEvent " + name + " " + entries);
    }
}
