/*
 * Drives the SDK's account screens through a guest session on the backend held by SdkTestBase. It
 * covers the personal center (SdkCenterActivity buttons and SdkCenter list rows), profile,
 * password change, account binding and the refund tips list. Each test checks both sides: the
 * screen (toasts, visibility, which activity starts or finishes) and the backend record (users,
 * passwords, providers). State passes between steps through INDOPlatformService's static fields,
 * the saved "loginToken" preference and the logouts list, so helpers run in a fixed order: init,
 * login, then screens.
 */
package com.example.indofunsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.indofunsdk.base.INDOPlatformService;
import com.example.indofunsdk.config.SdkConstants;
import com.example.indofunsdk.config.SdkDeleteAccountDialog;
import com.example.indofunsdk.config.SdkPreferencesUtils;
import com.example.indofunsdk.model.SdkInitResult;
import com.example.indofunsdk.model.SdkRefundBean;
import com.example.indofunsdk.ui.SdkBindAccActivity;
import com.example.indofunsdk.ui.SdkBindOfficialActivity;
import com.example.indofunsdk.ui.SdkCenter;
import com.example.indofunsdk.ui.SdkCenterActivity;
import com.example.indofunsdk.ui.SdkChangePwdActivity;
import com.example.indofunsdk.ui.SdkProfile;
import com.example.indofunsdk.ui.SdkProfileActivity;
import com.example.indofunsdk.ui.SdkRefundTipsActivity;
import com.example.indofunsdk.ui.SdkWebviewActivity;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class CenterScreensTest extends SdkTestBase {
    /**
     * Result data that signIn returns as a successful Facebook sign-in, carrying a token and a
     * user id.
     */
    private static final Intent FACEBOOK = new Intent()
            .putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "fb-token").putExtra(LoginManager.EXTRA_USER_ID, "fb-1");
    /**
     * The same for Google; bindLinksFacebookAndGoogle also checks that "g-token" never appears in
     * the log.
     */
    private static final Intent GOOGLE = new Intent()
            .putExtra(GoogleSignIn.EXTRA_ID, "g-1").putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "g-token");

    /**
     * Holds every value given to the logout callback, in order; List.of(true) means exactly one
     * logout, reporting true.
     */
    private final List<Boolean> logouts = new ArrayList<>();
    private SdkCenterActivity center;

    /**
     * The setting has to change before initSdk, because it travels in the init answer. The helper
     * returns only after the login callback has fired and the success toast has shown.
     */
    private void guestLogin() {
        settings.defaultLoginPlaynow = 1;
        initSdk();
        login();
        waitUntil(() -> !logins.isEmpty());
        waitForToast(host.getString(R.string.login_success));
    }

    private void openCenter() {
        guestLogin();
        // Registers the logout callback and starts SdkCenterActivity from host; openNext then
        // picks that activity up.
        INDOPlatformService.indofunPersonalCenterLogoutCallBack(host, logouts::add);
        center = openNext(SdkCenterActivity.class);
    }

    private SdkBindAccActivity openBind() {
        openCenter();
        click(center, R.id.change_bind_button);
        return openNext(SdkBindAccActivity.class);
    }

    /**
     * Sets the logout callback field directly and builds SdkCenter itself, so no center call from
     * host is involved; callers log in first.
     */
    private SdkCenter openListCenter() {
        INDOPlatformService.mlogoutcallBack = logouts::add;
        return Robolectric.buildActivity(SdkCenter.class).setup().get();
    }

    /**
     * Leaves the guest bound to the given name and password, with center still open behind, since
     * openBind went through openCenter.
     */
    private void bindAs(String name, String password) {
        click(openBind(), R.id.bind_official_btn);
        SdkBindOfficialActivity official = openNext(SdkBindOfficialActivity.class);
        type(official, R.id.link_input_email, name);
        type(official, R.id.link_input_password, password);
        click(official, R.id.link_button);
        waitForToast("Account bound");
        assertTrue(official.isFinishing());
    }

    private static void row(SdkCenter list, int i) {
        ListView listView = list.findViewById(R.id.social_list);
        // performItemClick returns true only when an item listener ran, so the assertion also
        // proves that row i is wired. The row view is built fresh, with position and id both i.
        assertTrue(listView.performItemClick(listView.getAdapter().getView(i, null, listView), i, i));
    }

    private static void signIn(Activity screen, int requestCode, Intent account) {
        // Takes the activity the screen started for a result, checks it used requestCode, and
        // answers it with RESULT_OK and account, as a finished sign-in would.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, account);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void assertToast(int id) {
        assertEquals(host.getString(id), ShadowToast.getTextOfLatestToast());
    }

    private List<?> providers() {
        // Looks the backend record up by the name held in loginResult, so loginResult must
        // describe the current session.
        return (List<?>) backend.user(INDOPlatformService.loginResult.getData().getName()).get("providers");
    }

    private String loginToken() {
        // Holds the session token saved at login; logout and deletion both clear it to null.
        return SdkPreferencesUtils.getValueWithKey("loginToken", host);
    }

    @Test
    public void personalCenterRowsOpenTheirScreensAndLogOut() {
        // Set before openCenter so the init answer carries the event URL that the activity button
        // opens.
        settings.gameEventUrl = "https://game.example/events";
        openCenter();
        click(center, R.id.profile_button);
        openNext(SdkProfileActivity.class);
        click(center, R.id.change_bind_button);
        SdkBindAccActivity bind = openNext(SdkBindAccActivity.class);
        assertEquals(View.VISIBLE, bind.findViewById(R.id.back_image).getVisibility());
        assertEquals(View.GONE, bind.findViewById(R.id.close_image).getVisibility());
        click(center, R.id.activity_button);
        assertEquals(settings.gameEventUrl, openNext(SdkWebviewActivity.class).getIntent().getStringExtra("url"));
        click(center, R.id.service_button);
        // No support URL was configured, so the service button starts nothing.
        assertNull(shadowOf(host).getNextStartedActivity());
        // init data without its game object
        INDOPlatformService.initResult = new Gson().fromJson("{\"status\":1,\"data\":{}}", SdkInitResult.class);
        // With no game object, the activity button must start nothing instead of failing on a null
        // getGame().
        click(center, R.id.activity_button);
        assertNull(shadowOf(host).getNextStartedActivity());

        assertNotNull(loginToken());
        // Logout clears the saved token, reports true once and finishes the center.
        click(center, R.id.logout_button);
        assertNull(loginToken());
        assertEquals(List.of(true), logouts);
        assertTrue(center.isFinishing());
    }

    @Test
    public void profileShowsCopiesUpdatesAndOpensChangePassword() {
        openCenter();
        click(center, R.id.profile_button);
        SdkProfileActivity profile = openNext(SdkProfileActivity.class);
        // The login callback's entry starts with the user id followed by a space, so its first
        // word is the id the profile shows and copies.
        String id = logins.get(0).split(" ")[0];
        assertEquals(id, text(profile.getWindow().getDecorView(), R.id.profile_input_account));
        click(profile, R.id.profile_copy_image);
        ClipboardManager clipboard = profile.getSystemService(ClipboardManager.class);
        assertEquals(id, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertToast(R.string.copy_successful);

        type(profile, R.id.profile_input_name, "Hero");
        type(profile, R.id.profile_input_email, "hero@example.com");
        click(profile, R.id.profile_update_button);
        waitForToast("Profile updated");
        // After the update, the backend record is found under the new name "Hero".
        assertEquals("hero@example.com", backend.user("Hero").get("email"));

        click(profile, R.id.profile_changepwd_button);
        openNext(SdkChangePwdActivity.class);
    }

    @Test
    public void profileDeleteRemovesTheAccountAndLogsOut() {
        openCenter();
        click(center, R.id.profile_button);
        SdkProfileActivity profile = openNext(SdkProfileActivity.class);
        click(profile, R.id.delete_image);
        // Deletion goes through SdkDeleteAccountDialog, and its confirm button sends the request.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SdkDeleteAccountDialog);
        assertTrue(dialog.findViewById(R.id.deleteaccount_confirm).performClick());
        // Waits for the logout callback before checking the backend, because the request runs off
        // the main thread.
        waitUntil(() -> !logouts.isEmpty());
        assertEquals(0, backend.userCount());
        assertNull(loginToken());
        assertEquals(List.of(true), logouts);
        assertTrue(profile.isFinishing() && center.isFinishing());
    }

    @Test
    public void changePasswordChecksRefusesAndChanges() {
        bindAs("hero", "old-pw");
        click(center, R.id.profile_button);
        SdkProfileActivity profile = openNext(SdkProfileActivity.class);
        click(profile, R.id.profile_changepwd_button);
        SdkChangePwdActivity change = openNext(SdkChangePwdActivity.class);

        // The first four cases are checked on the screen itself, in the order current, new,
        // repeat, match. Each toast is asserted at once, with no wait.
        changePassword(change, "", "new-pw", "new-pw");
        assertToast(R.string.currentPassword);
        changePassword(change, "old-pw", "", "new-pw");
        assertToast(R.string.newPassword);
        changePassword(change, "old-pw", "new-pw", "");
        assertToast(R.string.newPassword2);
        changePassword(change, "old-pw", "new-pw", "other-pw");
        assertToast(R.string.register_passwordVerify);
        // A wrong current password is the first case that reaches the backend, hence the wait for
        // its message. It must neither change the password nor log out.
        changePassword(change, "wrong-pw", "new-pw", "new-pw");
        waitForToast("Current password is wrong");
        assertEquals("old-pw", backend.user("hero").get("password"));
        assertTrue(logouts.isEmpty());

        // A successful change logs the session out and finishes the change, profile and center
        // screens together.
        changePassword(change, "old-pw", "new-pw", "new-pw");
        waitForToast("Password changed");
        assertEquals("new-pw", backend.user("hero").get("password"));
        assertEquals(List.of(true), logouts);
        assertTrue(change.isFinishing() && profile.isFinishing() && center.isFinishing());
    }

    @Test
    public void listCenterChangesPasswordWithoutTheProfileScreen() {
        bindAs("hero", "old-pw");
        SdkCenter list = openListCenter();
        // Row 1 opens the same password screen; from the list, only that screen finishes after the
        // change.
        row(list, 1);
        SdkChangePwdActivity change = openNext(SdkChangePwdActivity.class);
        changePassword(change, "old-pw", "new-pw", "new-pw");
        waitForToast("Password changed");
        assertEquals("new-pw", backend.user("hero").get("password"));
        assertTrue(change.isFinishing());
    }

    private static void changePassword(Activity screen, String current, String fresh, String again) {
        type(screen, R.id.change_input_password, current);
        type(screen, R.id.change_input_password1, fresh);
        type(screen, R.id.change_input_password2, again);
        click(screen, R.id.change_submit_button);
    }

    @Test
    public void bindLinksFacebookAndGoogle() {
        SdkBindAccActivity bind = openBind();
        click(bind, R.id.bind_facebook_btn);
        // Facebook's sign-in uses LoginManager.REQUEST_CODE, and the bind screen finishes once the
        // link is stored.
        signIn(bind, LoginManager.REQUEST_CODE, FACEBOOK);
        waitUntil(bind::isFinishing);
        assertTrue(providers().contains("facebook"));

        // These two extras invert the default seen from the center: back hidden, close shown.
        Intent extras = new Intent(host, SdkBindAccActivity.class)
                .putExtra("is_hide_back", true).putExtra("is_hide_close", false);
        bind = Robolectric.buildActivity(SdkBindAccActivity.class, extras).setup().get();
        assertEquals(View.GONE, bind.findViewById(R.id.back_image).getVisibility());
        assertEquals(View.VISIBLE, bind.findViewById(R.id.close_image).getVisibility());
        click(bind, R.id.bind_google_btn);
        // Google's sign-in uses the SDK's own RC_SIGN_IN.
        signIn(bind, SdkConstants.RC_SIGN_IN, GOOGLE);
        waitUntil(bind::isFinishing);
        assertTrue(providers().contains("google"));
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("g-token")));
    }

    @Test
    public void bindFailedSignInLinksNothing() {
        SdkBindAccActivity bind = openBind();
        click(bind, R.id.bind_facebook_btn);
        ShadowActivity.IntentForResult started = shadowOf(bind).getNextStartedActivityForResult();
        // A cancelled result shows "onLoginCancel", and an OK result without token extras shows
        // "onLoginError".
        shadowOf(bind).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals("onLoginCancel", ShadowToast.getTextOfLatestToast());
        click(bind, R.id.bind_facebook_btn);
        signIn(bind, LoginManager.REQUEST_CODE, new Intent());
        assertEquals("onLoginError", ShadowToast.getTextOfLatestToast());
        click(bind, R.id.bind_google_btn);
        // An OK Google result without account extras links nothing and leaves the screen open.
        signIn(bind, SdkConstants.RC_SIGN_IN, new Intent());
        assertTrue(providers().isEmpty());
        assertTrue(!bind.isFinishing());
    }

    @Test
    public void bindOfficialChecksAndBinds() {
        click(openBind(), R.id.bind_official_btn);
        SdkBindOfficialActivity official = openNext(SdkBindOfficialActivity.class);
        // Checks run name first, then password, and each toast shows before any request is made.
        click(official, R.id.link_button);
        assertToast(R.string.input_email_or_name_tip);
        type(official, R.id.link_input_email, "hero");
        click(official, R.id.link_button);
        assertToast(R.string.input_password_tip);
        type(official, R.id.link_input_password, "pw-1");
        click(official, R.id.link_button);
        waitUntil(official::isFinishing);
        assertEquals("pw-1", backend.user("hero").get("password"));
        // Binding turns the guest into an ordinary account, so is_playnow drops to 0.
        assertEquals(0, backend.user("hero").get("is_playnow"));
    }

    @Test
    public void listCenterRowsDoTheirJobs() {
        // With only the support URL set, row 2 starts no activity and row 3 opens that URL.
        settings.gameSupportUrl = "https://game.example/support";
        guestLogin();
        SdkCenter list = openListCenter();
        // Rows map as follows: 0 profile, 1 password change, 3 support page, 4 Facebook sign-in, 5
        // Google sign-in, 6 bind official. Rows 7 and 8 are tested in listCenterLogsOutAndDeletes.
        row(list, 0);
        SdkProfile profile = openNext(SdkProfile.class);
        row(list, 1);
        openNext(SdkChangePwdActivity.class);
        row(list, 2);
        assertNull(shadowOf(host).getNextStartedActivity());
        row(list, 3);
        assertEquals(settings.gameSupportUrl, openNext(SdkWebviewActivity.class).getIntent().getStringExtra("url"));
        row(list, 6);
        openNext(SdkBindOfficialActivity.class);
        // Row 4 starts Facebook's sign-in for a result; only its request code is checked, and no
        // result is returned.
        row(list, 4);
        assertEquals(LoginManager.REQUEST_CODE, shadowOf(list).getNextStartedActivityForResult().requestCode);
        row(list, 5);
        signIn(list, SdkConstants.RC_SIGN_IN, GOOGLE);
        // A Google link made from the list finishes the list itself.
        waitUntil(list::isFinishing);
        assertTrue(providers().contains("google"));

        // The SdkProfile opened from row 0 is still live: it saves a rename and then finishes, and
        // the backend holds the record under "Hero".
        type(profile, R.id.profile_input_name, "Hero");
        click(profile, R.id.profile_update_button);
        waitUntil(profile::isFinishing);
        assertNotNull(backend.user("Hero"));
    }

    @Test
    public void listCenterLogsOutAndDeletes() {
        guestLogin();
        SdkCenter list = openListCenter();
        // Row 8 logs out the same way the center's logout button does.
        row(list, 8);
        assertNull(loginToken());
        assertEquals(List.of(true), logouts);
        assertTrue(list.isFinishing());

        SdkCenter again = openListCenter();
        // Row 7 opens the delete dialog; confirming deletes the account and reports a second
        // logout.
        row(again, 7);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.deleteaccount_confirm).performClick());
        waitUntil(again::isFinishing);
        assertEquals(0, backend.userCount());
        assertEquals(List.of(true, true), logouts);
    }

    @Test
    public void refundTipsListsItems() {
        // A second instance is built after the first, and only the second is inspected.
        Robolectric.buildActivity(SdkRefundTipsActivity.class).setup();
        SdkRefundTipsActivity tips = Robolectric.buildActivity(SdkRefundTipsActivity.class).setup().get();
        ListView list = tips.findViewById(R.id.refundListView);
        ListAdapter adapter = list.getAdapter();
        // The list holds 101 entries, and row 0's views show exactly the first entry's three
        // texts.
        assertEquals(101, adapter.getCount());
        SdkRefundBean first = (SdkRefundBean) adapter.getItem(0);
        View row = adapter.getView(0, null, list);
        assertEquals(first.getProduct_name(), text(row, R.id.refund_product_name));
        assertEquals(first.getItem_name(), text(row, R.id.refund_item_name));
        assertEquals(first.getButton_name(), text(row, R.id.refund_button));
    }
}
