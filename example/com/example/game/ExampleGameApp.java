package com.example.game;

import android.app.Application;

import com.example.indofunsdk.base.INDOPlatformService;

/**
 * The example game's Application: sets the SDK up as a game does at start.
 */
public class ExampleGameApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity, so this setup comes before the screen's
        // init call.
        INDOPlatformService.initINDOApplication(this, "example-adjust-token", "example-fb-app-id", true);
    }
}
