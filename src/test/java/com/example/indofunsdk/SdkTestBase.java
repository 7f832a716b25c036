/*
 * Gives Robolectric tests of the SDK a shared harness that plays the host game. Before each test,
 * the SDK's mutable statics and those of Adjust and FirebaseApp are zeroed, the billing store is
 * emptied, and the active network is marked validated. initSdk then starts a BackendServer with
 * settings and runs the SDK's init against it. Init and login callbacks append to initOutcomes and
 * logins, which tests poll with waitUntil while the main looper idles. Screens the SDK launches
 * are taken from the host's started-activity queue by openNext and driven with type and click.
 */
package com.example.indofunsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.adjust.sdk.Adjust;
import com.android.billingclient.api.BillingClient;
import com.example.backend.BackendServer;
import com.example.indofunsdk.base.INDOPlatformService;
import com.example.indofunsdk.config.SdkGooglePlayUtil;
import com.example.indofunsdk.config.SdkPreferencesUtils;
import com.example.indofunsdk.ui.SdkCenter;
import com.example.indofunsdk.ui.SdkCenterActivity;
import com.example.indofunsdk.ui.SdkLoginActivity;
import com.example.indofunsdk.ui.SdkProfile;
import com.example.indofunsdk.ui.SdkProfileActivity;
import com.google.firebase.FirebaseApp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays the host game: a validated network, the backend stand-in on loopback, a plain host Activity,
 * and SDK static state cleared between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * The same key and secret are written into settings and passed to the init call, so the
     * backend and the SDK agree on them.
     */
    protected static final String APP_KEY = "app-key";
    protected static final String SECRET = "secret";

    /**
     * Tests may change these before initSdk, which hands them to BackendServer.start; changes made
     * after that call are not seen at start.
     */
    protected final BackendServer.Settings settings = new BackendServer.Settings();
    protected BackendServer backend;
    protected Activity host;
    /**
     * Callbacks append here on the main looper, so entries appear only while waitUntil idles it.
     */
    protected final List<String> initOutcomes = new ArrayList<>();
    protected final List<String> logins = new ArrayList<>();

    @Before
    public void resetAndGoOnline() throws Exception {
        // For the SDK's own classes, static String fields keep their values.
        for (Class<?> c : new Class<?>[]{INDOPlatformService.class, SdkPreferencesUtils.class, SdkGooglePlayUtil.class,
                SdkLoginActivity.class, SdkCenterActivity.class, SdkCenter.class, SdkProfileActivity.class, SdkProfile.class}) {
            clearStatics(c, false);
        }
        // Adjust and FirebaseApp also lose their static Strings, so Adjust's adid becomes null and
        // its next onCreate posts a fresh attribution.
        clearStatics(Adjust.class, true);
        clearStatics(FirebaseApp.class, true);
        BillingClient.resetForTest();
        settings.appKey = APP_KEY;
        settings.secret = SECRET;
        // Gives the active network the validated capability, so code reading its capabilities sees
        // the device online.
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    @After
    public void stopBackend() {
        if (backend != null) backend.stop();
    }

    /**
     * Resets each static, non-final field: boolean to false, int and long to 0, reference types to
     * null. String fields are skipped unless strings is true.
     */
    private static void clearStatics(Class<?> c, boolean strings) throws Exception {
        for (Field f : c.getDeclaredFields()) {
            int m = f.getModifiers();
            if (!Modifier.isStatic(m) || Modifier.isFinal(m) || (!strings && f.getType() == String.class)) continue;
            f.setAccessible(true);
            // Example: a static int counter gets 0 from the outer check, and a static boolean flag
            // gets false.
            Object zero = f.getType() == boolean.class ? (Object) false : f.getType() == long.class ? (Object) 0L : null;
            f.set(null, f.getType() == int.class ? (Object) 0 : zero);
        }
    }

    /** Starts the backend with the settings and the host activity; the game's setup, then its SDK init. */
    protected void initSdk() {
        // The backend must be running before startInit reads its baseUrl, and the
        // application-level init runs before the host activity exists.
        backend = BackendServer.start(settings);
        INDOPlatformService.initINDOApplication(RuntimeEnvironment.getApplication(), "adjust-token", "fb-app", true);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        startInit(backend.baseUrl());
        // Returns after the first outcome, whether success or failure, and tests then check which
        // one arrived.
        waitUntil(() -> !initOutcomes.isEmpty());
    }

    /** The game's init call from the host activity; its outcomes land in initOutcomes. */
    protected void startInit(String baseUrl) {
        INDOPlatformService.indofunSDKInitCallBack(APP_KEY, baseUrl, SECRET, "fb-app", "web-client", "tt-app", host,
                new com.example.indofunsdk.callback.InitcallBack() {
                    @Override
                    public void onSuccess(boolean isSuccess) {
                        initOutcomes.add("success");
                    }

                    @Override
                    public void onFailure(boolean isSuccess) {
                        initOutcomes.add("failure");
                    }
                });
    }

    /** The game's login call; the callback's values land in logins as "userId token". */
    protected void login() {
        // A login with user 42 and token abc is recorded as "42 abc".
        INDOPlatformService.indofunSDKLoginCallBack(host, (userId, token) -> logins.add(userId + " " + token));
    }

    /** Idles the main looper until the condition holds, failing after 10 s. */
    protected static void waitUntil(BooleanSupplier condition) {
        // Each round fails once 10 000 ms have passed, idles the main looper so posted callbacks
        // run, then sleeps 10 ms so other threads can advance.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        // Only the text of the latest toast is compared, and only for exact equality.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The next screen the SDK asked the host to open, created and shown. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T openNext(Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so successive calls check the
        // screens in the order they were started.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertTrue("no screen was opened", intent != null);
        assertTrue("opened " + intent.getComponent(), intent.getComponent().getClassName().equals(type.getName()));
        // Building from the SDK's own intent passes its extras to the new screen; setup carries it
        // through to resumed and visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Throws ClassCastException if the view is not an EditText.
     */
    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        // performClick returns true only when a click listener is set, so a view without one fails
        // the test.
        assertTrue(view.performClick());
    }
}
