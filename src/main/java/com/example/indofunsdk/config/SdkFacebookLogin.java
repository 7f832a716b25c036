/*
 * Wraps the Facebook SDK login for one activity. The constructor creates a CallbackManager and
 * registers a result callback on the shared LoginManager, which sends the outcome to a
 * FacebookLoginListener. The host activity must forward its onActivityResult to this object,
 * because otherwise the callback never runs after login().
 */
package com.example.indofunsdk.config;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

public class SdkFacebookLogin {
    private Activity activity;
    private FacebookLoginListener listener;
    private CallbackManager callbackManager;
    /**
     * This is the only read permission requested at login.
     */
    private static final String public_profile = "public_profile";

    public SdkFacebookLogin(Activity activity, FacebookLoginListener listener) {
        this.activity = activity;
        this.listener = listener;
        callbackManager = CallbackManager.Factory.create();
        // LoginManager is a singleton, so each new SdkFacebookLogin registers its own callback on
        // the same shared manager.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken token = loginResult.getAccessToken();
                // When the access token is null, no listener method is called, so the caller gets
                // no result at all.
                if (token != null) {
                    listener.onFacebookLoginSuccess(token.getToken(), token.getUserId());
                }
            }

            @Override
            public void onCancel() {
                listener.onFacebookLoginCancel();
            }

            @Override
            public void onError(FacebookException error) {
                listener.onFacebookLoginError(error.getMessage());
            }
        });
    }

    /**
     * The host activity must call this from its own onActivityResult with the same arguments,
     * because that is how the registered callback receives the login result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }


    public void login() {
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList(public_profile));
    }

    public void logout() {
        LoginManager.getInstance().logOut();
    }

    public interface FacebookLoginListener {
        void onFacebookLoginSuccess(String token, String userId);
        void onFacebookLoginCancel();
        void onFacebookLoginError(String error);
    }
}
