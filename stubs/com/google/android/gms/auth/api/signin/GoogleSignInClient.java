// Stand-in for Google Sign-In's client (sign-in service, not reachable here): its sign-in Intent
// is started for result by the app; the account comes back in the result Intent, which
// GoogleSignIn.getSignedInAccountFromIntent reads. Logs under the tag "GoogleSignInClient".
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private static final String TAG = "GoogleSignInClient";
    private static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        Log.d(TAG, "getSignInIntent " + options);
        return new Intent(ACTION_SIGN_IN);
    }

    /**
     * This only logs; the real client also clears the signed-in account.
     */
    public Task<Void> signOut() {
        Log.d(TAG, "signOut");
        return Tasks.forResult(null);
    }
}
