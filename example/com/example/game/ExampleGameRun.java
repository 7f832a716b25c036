/*
 * Runs one complete start of the example game in the JVM. The backend is configured with the
 * activity's key and secret, and the activity is created, started and resumed. The main looper is
 * then pumped so callbacks posted from the SDK's worker threads can run, until the backend records
 * a completed login or the time runs out.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.example.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * Starts the example game under Robolectric: the backend stand-in on loopback, the device's network
 * marked validated, then the game's screen, until the first open's guest login has come back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGameApp.class)
public class ExampleGameRun {

    @Test
    public void run() throws Exception {
        BackendServer.Settings settings = new BackendServer.Settings();
        settings.appKey = ExampleGameActivity.APP_KEY;
        settings.secret = ExampleGameActivity.SECRET;
        settings.defaultLoginPlaynow = 1;
        BackendServer backend = BackendServer.start(settings);
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        // Done before the activity is built, so the network already counts as validated when
        // onCreate starts the SDK.
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleGameActivity.class).putExtra("baseurl", backend.baseUrl());
        Robolectric.buildActivity(ExampleGameActivity.class, intent).setup();
        // The loop stops at the first "login_complete" event or after 20000 ms, whichever comes
        // first.
        long end = System.currentTimeMillis() + 20000;
        // INDOClient posts its callbacks to the main looper, which Robolectric does not run on its
        // own. idle() runs whatever is queued, and the short sleep gives worker threads time for
        // their HTTP calls between passes.
        while (backend.events().stream().noneMatch("login_complete"::equals) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        backend.stop();
    }
}
