// Stand-in for the TikTok Business SDK (ad events, not served here): initialization succeeds for a
// config with both app ids and fails otherwise; tracked events are logged under the tag
// "TikTokBusinessSdk".
package com.tiktok;

import android.content.Context;
import android.util.Log;

import com.tiktok.appevents.base.EventName;

public final class TikTokBusinessSdk {
    private static final String TAG = "TikTokBusinessSdk";

    private TikTokBusinessSdk() {}

    public static final class TTConfig {
        private String appId;
        private String ttAppId;

        /**
         * The context is ignored here, whereas the SDK's config keeps it for setting up the SDK.
         */
        public TTConfig(Context context) {}

        public TTConfig setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public TTConfig setTTAppId(String ttAppId) {
            this.ttAppId = ttAppId;
            return this;
        }
    }

    public interface TTInitCallback {
        void success();

        void fail(int code, String message);
    }

    public static void initializeSdk(TTConfig config) {
        initializeSdk(config, null);
    }

    public static void initializeSdk(TTConfig config, TTInitCallback callback) {
        boolean ok = config.appId != null && !config.appId.isEmpty()
                && config.ttAppId != null && !config.ttAppId.isEmpty();
        Log.d(TAG, "initializeSdk appId=" + config.appId + " ttAppId=" + config.ttAppId
                + (ok ? " success" : " fail"));
        if (callback == null) return;
        if (ok) callback.success();
        else callback.fail(1, "appId and ttAppId are both required");
    }

    public static void startTrack() {
        Log.d(TAG, "startTrack");
    }

    /**
     * Only logs the event; nothing is queued or uploaded, unlike the SDK.
     */
    public static void trackTTEvent(EventName event) {
        Log.d(TAG, "trackTTEvent " + event);
    }
}
