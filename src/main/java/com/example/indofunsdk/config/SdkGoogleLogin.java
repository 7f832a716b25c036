/*
 * Sets up and drives Google Sign-In. GoogleSignInHelper must be called first, because it creates
 * the client that signInWithGoogle and signOut use. The sign-in result comes back to the given
 * activity's onActivityResult with SdkConstants.RC_SIGN_IN as the request code, and this class
 * does not handle that result.
 */
package com.example.indofunsdk.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public class SdkGoogleLogin {
    private GoogleSignInClient mGoogleSignInClient;

    public SdkGoogleLogin(){}

    /**
     * The options ask for an ID token for SdkConstants.DEFAULT_WEB_CLIENT_ID, plus the email and
     * id, so that constant must be set before this call.
     */
    public void GoogleSignInHelper(Context context) {
        try {
            GoogleSignInOptions gso = new GoogleSignInOptions
                    .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(SdkConstants.DEFAULT_WEB_CLIENT_ID)
                    .requestEmail()
                    .requestId()
                    .build();
            // 构建GoogleSignInClient对象
            mGoogleSignInClient = GoogleSignIn.getClient(context, gso);
        } catch (SecurityException e) {
            // On a SecurityException the error is only logged, and mGoogleSignInClient keeps its
            // previous value.
            Log.d( "MyTag", "Invalid argument: " + e.getMessage());
        }

    }

    /**
     * This relies on GoogleSignInHelper having already created the client.
     */
    public  void signInWithGoogle(Activity activity) {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        activity.startActivityForResult(signInIntent, SdkConstants.RC_SIGN_IN);
    }

    public void signOut() {
        // 用户登出逻辑
        mGoogleSignInClient.signOut();
    }
}
