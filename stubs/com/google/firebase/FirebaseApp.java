// Stand-in for Firebase's app (not served here): initializing remembers the application context,
// which the Messaging stand-in needs. Logs under the tag "FirebaseApp".
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {
    private static final String TAG = "FirebaseApp";
    private static FirebaseApp instance;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static FirebaseApp initializeApp(Context context) {
        // No options are read from resources, and each call replaces the stored instance.
        instance = new FirebaseApp(context.getApplicationContext());
        Log.d(TAG, "initializeApp " + context.getPackageName());
        return instance;
    }

    /** Used by the Messaging stand-in; throws IllegalStateException before initializeApp. */
    public static FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
