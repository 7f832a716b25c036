// Stand-in for Facebook Login's manager (sign-in service, not reachable here): signing in starts
// an activity for result (action "com.facebook.LOGIN", request code REQUEST_CODE); the account comes back
// in the result Intent's extras EXTRA_ACCESS_TOKEN and EXTRA_USER_ID. A cancelled result is a
// cancel, and a result without an account is an error. Logs under the tag "LoginManager".
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.WeakHashMap;

public class LoginManager {
    private static final String TAG = "LoginManager";

    private static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final int REQUEST_CODE = 64206;
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_USER_ID = "user_id";

    private static final LoginManager INSTANCE = new LoginManager();

    private final Map<CallbackManager, FacebookCallback<LoginResult>> callbacks = new WeakHashMap<>();

    private LoginManager() {}

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbacks.put(callbackManager, callback);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Log.d(TAG, "logInWithReadPermissions " + permissions);
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * This only logs; the SDK's logOut also clears the current access token and profile.
     */
    public void logOut() {
        Log.d(TAG, "logOut");
    }

    /** Called by CallbackManager's stand-in with the activity result it was given. */
    public boolean onActivityResult(CallbackManager callbackManager, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) return false;
        FacebookCallback<LoginResult> callback = callbacks.get(callbackManager);
        if (callback == null) return false;
        String token = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
        String userId = data == null ? null : data.getStringExtra(EXTRA_USER_ID);
        if (resultCode == Activity.RESULT_CANCELED) {
            Log.d(TAG, "login cancelled");
            callback.onCancel();
        } else if (token != null && userId != null) {
            Log.d(TAG, "login success userId=" + userId);
            // Unlike the SDK, success here does not set the current access token.
            callback.onSuccess(new LoginResult(new AccessToken(token, userId)));
        } else {
            Log.d(TAG, "login error: no account in the result");
            callback.onError(new FacebookException("no account in the result"));
        }
        return true;
    }
}
