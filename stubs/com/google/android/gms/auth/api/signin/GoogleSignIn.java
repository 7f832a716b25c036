// Stand-in for Google Sign-In's entry point (sign-in service, not reachable here): builds the
// client, and reads the account from the result Intent that reaches onActivityResult (extras
// EXTRA_ID and EXTRA_ID_TOKEN). No Intent is a cancel (ApiException 12501); an Intent without an
// id is a failure (ApiException 12500). ApiException is the real one from play-services-basement.
// Logs under the tag "GoogleSignIn".
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private static final String TAG = "GoogleSignIn";

    public static final String EXTRA_ID = "id";
    public static final String EXTRA_ID_TOKEN = "id_token";

    private static final int SIGN_IN_FAILED = 12500;
    private static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {}

    /**
     * The context is ignored here.
     */
    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        Log.d(TAG, "getClient " + options);
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            Log.d(TAG, "sign-in cancelled");
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        String id = data.getStringExtra(EXTRA_ID);
        if (id == null) {
            Log.d(TAG, "sign-in failed: no account in the result");
            return Tasks.forException(new ApiException(new Status(SIGN_IN_FAILED)));
        }
        Log.d(TAG, "signed in id=" + id);
        return Tasks.forResult(new GoogleSignInAccount(id, data.getStringExtra(EXTRA_ID_TOKEN)));
    }
}
