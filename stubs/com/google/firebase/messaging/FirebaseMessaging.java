// Stand-in for Firebase Cloud Messaging (not served here): getToken completes with a token of this
// app install, a random id kept in the app's SharedPreferences file "firebase_stand_in", and fails
// with IllegalStateException before FirebaseApp.initializeApp. Logs under the tag
// "FirebaseMessaging".
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public final class FirebaseMessaging {
    private static final String TAG = "FirebaseMessaging";
    private static final String PREFS = "firebase_stand_in";
    private static final String KEY_TOKEN = "token";
    private static FirebaseMessaging instance;

    private FirebaseMessaging() {}

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    public Task<String> getToken() {
        Context context;
        try {
            // Firebase's getInstance already throws without a default app; here that failure comes
            // back as a failed task instead.
            context = FirebaseApp.getInstance().getApplicationContext();
        } catch (IllegalStateException e) {
            Log.d(TAG, "getToken failed: " + e.getMessage());
            return Tasks.forException(e);
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            // A random 32-hex-character id, not a server-issued token.
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        Log.d(TAG, "getToken " + token);
        return Tasks.forResult(token);
    }
}
