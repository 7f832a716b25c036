// Stand-in for the Adjust SDK's entry point (ad attribution, not served here): it attributes the
// device once, later through the main looper, with a random adid held for the whole process, and
// logs every event and setting it is given under the tag "Adjust".
package com.adjust.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public final class Adjust {
    private static final String TAG = "Adjust";

    private static volatile String adid;
    private static AdjustConfig latestConfig;
    private static Handler pendingHandler;
    private static Runnable pendingAttribution;

    private Adjust() {}

    public static void onCreate(AdjustConfig config) {
        Log.d(TAG, "onCreate " + config);
        latestConfig = config;
        if (adid != null || attributionPending()) return;
        pendingHandler = new Handler(Looper.getMainLooper());
        pendingAttribution = () -> {
            pendingAttribution = null;
            // A UUID without dashes, 32 hex characters; the real SDK gets the adid from Adjust's
            // servers.
            adid = UUID.randomUUID().toString().replace("-", "");
            Log.d(TAG, "attributed adid=" + adid);
            AdjustConfig current = latestConfig;
            if (current != null && current.listener != null) {
                AdjustAttribution attribution = new AdjustAttribution();
                attribution.adid = adid;
                current.listener.onAttributionChanged(attribution);
            }
        };
        pendingHandler.post(pendingAttribution);
    }

    // Pending only while the posted attribution is still queued (a test's end may drop it).
    private static boolean attributionPending() {
        return pendingAttribution != null && pendingHandler.hasCallbacks(pendingAttribution);
    }

    public static String getAdid() {
        return adid;
    }

    /** Answers null later through the main looper, as a device without Play services does. */
    public static void getGoogleAdId(Context context, OnDeviceIdsRead onDeviceIdsRead) {
        Log.d(TAG, "getGoogleAdId");
        new Handler(Looper.getMainLooper()).post(() -> onDeviceIdsRead.onGoogleAdIdRead(null));
    }

    public static void trackEvent(AdjustEvent event) {
        Log.d(TAG, "trackEvent " + event.token + " " + event.callbackParameters);
    }

    public static void trackThirdPartySharing(AdjustThirdPartySharing sharing) {
        Log.d(TAG, "trackThirdPartySharing enabled=" + sharing.isEnabled + " " + sharing.granularOptions);
    }

    public static void onResume() {
        Log.d(TAG, "onResume");
    }

    public static void onPause() {
        Log.d(TAG, "onPause");
    }
}
