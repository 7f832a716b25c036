/*
 * Tests the static platform service entry points: application setup, init, login with saved or
 * old-format tokens, role and event reports, review, push handling and request signing. Most
 * checks read what the test backend recorded (device, events, users, roles) or the log lines the
 * partner libraries write under fixed tags, read through logs(). Init results collect in
 * initOutcomes and login results in logins, and tests wait on them because the calls finish on
 * other threads. Old-format tokens are built by oldFormat() and stored under OLD_KEY in the
 * default preferences to exercise the migration path.
 */
package com.example.indofunsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.adjust.sdk.Adjust;
import com.example.backend.BackendServer;
import com.example.indofunsdk.base.INDOPlatformService;
import com.example.indofunsdk.base.SdkFcmService;
import com.example.indofunsdk.config.SdkPreferencesUtils;
import com.example.indofunsdk.config.SdkTools;
import com.example.indofunsdk.ui.SdkLoginActivity;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;
import com.test.test.MyBinder;
import com.test.test.PushService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class PlatformServiceTest extends SdkTestBase {
    /**
     * The key under which an old-format token sits in the default preferences, used exactly as
     * written.
     */
    private static final String OLD_KEY = "sdkidfn1122La2423ecurityToken";

    private static List<String> logs(String tag) {
        // Messages logged under the given tag, in logging order, taken from Robolectric's captured
        // log.
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    private static String oldFormat(String token) {
        // Base64 of the token, reversed, followed by a fixed seven-character suffix; spDe must
        // undo this, so "tok-123" round-trips.
        return new StringBuilder(Base64.getEncoder().encodeToString(token.getBytes())).reverse() + "1234567";
    }

    private SharedPreferences oldPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(host);
    }

    private void guestLogin() {
        // Play-now lets init log in as a guest directly, so no login screen is involved.
        settings.defaultLoginPlaynow = 1;
        initSdk();
        login();
        waitUntil(() -> !logins.isEmpty());
    }

    @Test
    public void appSetupAttributesDeviceAndUploadsFcmToken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The backend is started by hand rather than through initSdk, so the application-level
        // setup can run before init.
        backend = BackendServer.start(settings);
        // The final true selects sandbox mode; the Adjust log line checked below shows it as the
        // sandbox environment with VERBOSE logging.
        INDOPlatformService.initINDOApplication(app, "adjust-token", "fb-app", true);
        host = Robolectric.buildActivity(Activity.class).get();
        startInit(backend.baseUrl());
        // the init request lands first, then the attribution and the FCM token queued by the setup
        for (long end = System.currentTimeMillis() + 10000; backend.device().isEmpty(); Thread.sleep(10)) {
            assertTrue(System.currentTimeMillis() < end);
        }
        // The literal text "null" is not accepted as mmp_id, so the wait lasts until a real
        // attribution id has been uploaded.
        waitUntil(() -> backend.events().contains("device_attribution_complete") && backend.device().containsKey("fcm_token")
                && !"null".equals(backend.device().get("mmp_id")));
        assertTrue(logs("Adjust").contains("onCreate appToken=adjust-token environment=sandbox logLevel=VERBOSE fbAppId=fb-app"));
        assertEquals(Adjust.getAdid(), backend.device().get("mmp_id"));
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), backend.device().get("fcm_token"));
        assertTrue(logs("ReviewManager").contains("requestReviewFlow"));
        // The notification channel is keyed by the package name and named with the app's label.
        assertEquals(app.getApplicationInfo().loadLabel(app.getPackageManager()),
                app.getSystemService(NotificationManager.class).getNotificationChannel(app.getPackageName()).getName());
    }

    @Test
    public void initReportsLaunchSetsUpPartnersAndSucceeds() {
        // An event entry with a null name is put in the table, and init must still succeed with it
        // present.
        settings.inAppEvents.put(null, "tok-nameless");
        initSdk();
        assertEquals("[success]", initOutcomes.toString());
        waitUntil(() -> backend.events().contains("app_launch"));
        assertTrue(logs("TikTokBusinessSdk").contains("initializeSdk appId=com.example.indofunsdk ttAppId=tt-app success"));
        assertTrue(logs("FacebookSdk").contains("fullyInitialize applicationId=fb-app"));
        assertTrue(logs("Adjust").contains("trackEvent activate {plt_device_id=tok-activate}"));
    }

    @Test
    public void refusedInitFailsAtOnce() {
        // A different app key is refused, so init fails and a later login() starts no activity.
        settings.appKey = "another-app";
        initSdk();
        assertEquals("[failure]", initOutcomes.toString());
        login();
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void failingInitRetriesTenTimesKeepsLoginShutAndOfflineOnlyToasts() throws Exception {
        List<String> attempts = Collections.synchronizedList(new ArrayList<>());
        // Port 0 picks a free port, and every request gets a 500 with no body.
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Only init requests, recognised by install_referrer in their body, are counted.
            if (body.contains("install_referrer")) attempts.add(body);
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        broken.start();
        try {
            host = Robolectric.buildActivity(Activity.class).setup().get();
            startInit("http://127.0.0.1:" + broken.getAddress().getPort() + "/");
            waitUntil(() -> !initOutcomes.isEmpty());
            assertEquals("[failure]", initOutcomes.toString());
            // One first attempt plus ten retries gives 11 init requests before failure is
            // reported.
            assertEquals(11, attempts.size());
            login();
            assertNull(shadowOf(host).getNextStartedActivity());
        } finally {
            broken.stop(0);
        }
        ConnectivityManager connectivity = host.getSystemService(ConnectivityManager.class);
        // Empty network capabilities make the device look offline to the next init.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        startInit("http://127.0.0.1:1/");
        // Offline init only shows the network error toast, and does so at once, without a request.
        assertEquals(host.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        // Pending main-looper work runs first, so any late outcome would have been recorded before
        // the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Still only the first failure: the offline attempt reports neither success nor failure,
        // and no login happens.
        assertEquals(1, initOutcomes.size());
        assertTrue(logins.isEmpty());
    }

    @Test
    public void firstOpenWithPlaynowLogsInAsGuest() {
        settings.defaultLoginPlaynow = 1;
        backend = BackendServer.start(settings);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // as a game does: the login call from init's onSuccess
        INDOPlatformService.indofunSDKInitCallBack(APP_KEY, backend.baseUrl(), SECRET, "fb-app", "web-client", "tt-app", host,
                new com.example.indofunsdk.callback.InitcallBack() {
                    @Override
                    public void onSuccess(boolean isSuccess) {
                        login();
                    }

                    @Override
                    public void onFailure(boolean isSuccess) {
                    }
                });
        // The first play-now login creates one guest; user id 10001 is paired with the loginToken
        // that was just saved.
        waitUntil(() -> !logins.isEmpty());
        assertEquals("10001 " + SdkPreferencesUtils.getValueWithKey("loginToken", host), logins.get(0));
        assertEquals(1, backend.userCount());
        waitUntil(() -> backend.events().contains("start_login"));
    }

    @Test
    public void loginRefreshesSavedTokenAndOldKeyTokenFirst() {
        guestLogin();
        // A second login uses the saved token and gets a new one, so the two entries differ and
        // the second matches the newly saved token.
        login();
        waitUntil(() -> logins.size() == 2);
        String saved = SdkPreferencesUtils.getValueWithKey("loginToken", host);
        assertEquals("10001 " + saved, logins.get(1));
        assertNotEquals(logins.get(0), logins.get(1));
        // A valid token in old format under OLD_KEY, plus a stale token under the new key: login
        // still succeeds, so the old-key token is tried first, and the old key is then removed.
        oldPrefs().edit().putString(OLD_KEY, oldFormat(saved)).commit();
        SdkPreferencesUtils.saveValueWithKey("loginToken", "stale", host);
        login();
        waitUntil(() -> logins.size() == 3);
        assertTrue(logins.get(2).startsWith("10001 "));
        assertFalse(oldPrefs().contains(OLD_KEY));
    }

    @Test
    public void loginScreenOpensOnFirstOpenAndForRefusedOldToken() {
        initSdk();
        login();
        openNext(SdkLoginActivity.class);
        // An old-key token the backend refuses opens the login screen with an expiry toast, and
        // the old key is kept.
        oldPrefs().edit().putString(OLD_KEY, oldFormat("expired-token")).commit();
        login();
        waitUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        openNext(SdkLoginActivity.class);
        waitForToast("Login expired, please log in again");
        assertTrue(oldPrefs().contains(OLD_KEY));
        assertTrue(logins.isEmpty());
    }

    @Test
    public void roleReportsReachTheBackend() {
        guestLogin();
        // Selecting a server is posted to roles/ plus the user id, and creating a role to roles,
        // so the two reports can be told apart by path.
        INDOPlatformService.indofunUploadSelectServer("10001", "s1", "Server One", "r1", "Hero", "12");
        INDOPlatformService.indofunUploadCreateRole("s1", "Server One", "r2", "Mage", "1");
        waitUntil(() -> backend.roles().size() == 2);
        Map<String, Map<String, String>> byPath = new HashMap<>();
        // Each report kind appears once, so keying by path loses nothing.
        backend.roles().forEach(r -> byPath.put(r.get("path"), r));
        Map<String, String> selected = byPath.get("roles/10001");
        // additional_parameter carries the first argument, "10001", next to the user id.
        assertEquals(List.of("r1", "Hero", "12", "s1", "Server One", "10001", "10001"), List.of(selected.get("role_id"),
                selected.get("role_name"), selected.get("level"), selected.get("server_id"), selected.get("server_name"),
                selected.get("user_id"), selected.get("additional_parameter")));
        Map<String, String> created = byPath.get("roles");
        assertEquals(List.of("r2", "Mage", "1", "s1", "Server One", "10001"), List.of(created.get("role_id"),
                created.get("role_name"), created.get("level"), created.get("server_id"), created.get("server_name"),
                created.get("user_id")));
    }

    @Test
    public void logEventGoesToAdjustFirebaseAndTiktok() {
        // Maps level_up to an Adjust token, so Adjust gets it with its parameters.
        settings.inAppEvents.put("level_up", "tok-level");
        initSdk();
        INDOPlatformService.indofunLogEvent("level_up", new HashMap<>(Map.of("lv", "5")));
        INDOPlatformService.indofunLogEvent("tutorial_complete", new HashMap<>());
        INDOPlatformService.indofunLogEvent("AchieveLevel_40", new HashMap<>());
        assertTrue(logs("Adjust").contains("trackEvent tok-level {lv=5}"));
        assertTrue(logs("FirebaseAnalytics").contains("logEvent level_up {lv=5}"));
        // tutorial_complete and AchieveLevel_40 must come out as the TikTok events
        // COMPLETE_TUTORIAL and ACHIEVE_LEVEL.
        assertTrue(logs("TikTokBusinessSdk").containsAll(List.of("trackTTEvent COMPLETE_TUTORIAL", "trackTTEvent ACHIEVE_LEVEL")));
    }

    @Test
    public void reviewLaunchesTheReviewFlowOnceItsInfoHasArrived() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        INDOPlatformService.initINDOApplication(RuntimeEnvironment.getApplication(), "adjust-token", "fb-app", true);
        // The first call only requests the review info; once the main looper delivers it, the
        // second call launches the flow.
        INDOPlatformService.indofunReview(host);
        shadowOf(Looper.getMainLooper()).idle();
        INDOPlatformService.indofunReview(host);
        assertEquals(List.of("requestReviewFlow", "launchReviewFlow Activity"), logs("ReviewManager"));
    }

    @Test
    public void fcmTokenUploadReachesTheDevice() {
        initSdk();
        INDOPlatformService.indofunUploadFCMToken("fcm-token-1");
        waitUntil(() -> "fcm-token-1".equals(backend.device().get("fcm_token")));
    }

    @Test
    public void pushWithBodyPostsNotificationAndWithoutBodyNothing() {
        initSdk();
        SdkFcmService service = Robolectric.buildService(SdkFcmService.class).create().get();
        NotificationManager notifications = host.getSystemService(NotificationManager.class);
        Bundle titleOnly = new Bundle();
        titleOnly.putString("gcm.notification.title", "Hi");
        service.onMessageReceived(new RemoteMessage(titleOnly));
        // A message with a title but no body posts nothing.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        Bundle withBody = new Bundle();
        withBody.putString("gcm.notification.body", "New season");
        service.onMessageReceived(new RemoteMessage(withBody));
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        // The message body becomes the notification text.
        assertEquals("New season", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void spDeDecodesOldTokenAndGivesEmptyForBadInput() {
        assertEquals("tok-123", INDOPlatformService.spDe(oldFormat("tok-123")));
        // null, empty, too short, and suffixed but non-Base64 input all decode to the empty
        // string.
        for (String bad : new String[]{null, "", "abc", "!!!!**1234567"}) {
            assertEquals("", INDOPlatformService.spDe(bad));
        }
    }

    @Test
    public void pushServiceHandsItselfOutThroughItsBinder() {
        PushService service = Robolectric.buildService(PushService.class).create().get();
        // The binder returns the very service instance that created it.
        assertSame(service, ((MyBinder) service.onBind(new Intent())).getService());
    }

    @Test
    public void signSortsKeysEncodesValuesAndAppendsKey() throws Exception {
        Map<String, Object> params = new HashMap<>(Map.of("b", "x y&z", "a", "1"));
        // Expected sign: keys sorted (a, b), each written as key=value with the value URL-encoded
        // (space as %20, & as %26), joined with no separators, the key appended, then MD5.
        byte[] md5 = MessageDigest.getInstance("MD5").digest("a=1b=x%20y%26zkey".getBytes(StandardCharsets.UTF_8));
        // %032x keeps leading zeros, so the hex digest is always 32 characters long.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), SdkTools.generateSign(params, "key"));
    }
}
