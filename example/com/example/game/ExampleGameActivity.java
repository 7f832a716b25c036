/*
 * Starts the SDK from the game's screen and requests login only inside init's success callback, so
 * login waits until the devices answer is stored in INDOPlatformService.initResult, which
 * onSuccess reads. onResume hands control to the SDK each time the screen comes back.
 */
package com.example.game;

import android.app.Activity;
import android.os.Bundle;

import com.example.indofunsdk.base.INDOPlatformService;
import com.example.indofunsdk.callback.InitcallBack;

/**
 * The example game's screen: initialises the SDK against the backend at extra "baseurl", logs in
 * once init succeeds and settles pending purchases on resume. Each callback prints what it got.
 */
public class ExampleGameActivity extends Activity {

    /**
     * Package-visible so ExampleGameRun can copy both values into the backend's settings, keeping
     * the two sides in agreement.
     */
    static final String APP_KEY = "example-app-key";
    static final String SECRET = "example-secret";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        INDOPlatformService.indofunSDKInitCallBack(APP_KEY, getIntent().getStringExtra("baseurl"), SECRET,
                "example-fb-app-id", "example-web-client-id", "example-tiktok-app-id", this, new InitcallBack() {
                    @Override
                    public void onSuccess(boolean isSuccess) {
                        System.out.println("init succeeded: status " + INDOPlatformService.initResult.getStatus()
                                + ", device " + INDOPlatformService.initResult.getData().getDevice_id());
                        INDOPlatformService.indofunSDKLoginCallBack(ExampleGameActivity.this, (userId, token) ->
                                System.out.println("logged in: user id " + userId + ", token " + token));
                    }

                    @Override
                    public void onFailure(boolean isSuccess) {
                        System.out.println("init failed");
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        INDOPlatformService.SdkOnResume();
    }
}
