/*
 * Drives the login, register and forgot-password screens under Robolectric against the test
 * backend. The tests check what the game receives, what the backend stores and which toasts
 * appear. Each test reaches a fresh login screen through open(), which clears the saved login and
 * asks for login again, so screens start logged out. The helpers build on one another:
 * registered() uses open() and register() to create an account whose password is "pw-" plus its
 * name, and accountLogin() logs such an account in so that it lands in the saved-account list that
 * saved() reads back.
 */
package com.example.indofunsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.example.indofunsdk.config.SdkPreferencesUtils;
import com.example.indofunsdk.model.SdkAccountInfo;
import com.example.indofunsdk.ui.SdkForgetActivity;
import com.example.indofunsdk.ui.SdkLoginActivity;
import com.example.indofunsdk.ui.SdkRegisterActivity;
import com.example.indofunsdk.ui.SdkWebviewActivity;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class LoginScreensTest extends SdkTestBase {

    @Test
    public void accountLoginReachesTheGame() {
        // registered() returns the id from the registration's own login, and this later account
        // login must report that same id.
        String id = registered("ann");
        SdkLoginActivity screen = open();
        type(screen, R.id.input_username, "ann");
        type(screen, R.id.input_password, "pw-ann");
        click(screen, R.id.login_button);
        // Login finishes asynchronously, so the test waits for an entry in logins before
        // asserting.
        waitUntil(() -> !logins.isEmpty());
        // The trailing space makes the id match only the whole first field: id "1" would not match
        // an entry starting "10 ".
        assertTrue(logins.get(0).startsWith(id + " "));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void accountLoginChecks() {
        registered("ann");
        SdkLoginActivity screen = open();
        // the registered account comes pre-filled
        type(screen, R.id.input_username, "");
        type(screen, R.id.input_password, "");
        // With both fields empty, only the username tip shows, because the name is checked before
        // the password.
        submitShows(screen, R.id.login_button, R.string.input_username_tip);
        type(screen, R.id.input_username, "ann");
        submitShows(screen, R.id.login_button, R.string.input_password_tip);
        // A wrong password passes the local checks and is refused only after the request, so the
        // screen must stay open.
        type(screen, R.id.input_password, "wrong");
        click(screen, R.id.login_button);
        waitForToast("Wrong account or password");
        assertTrue(logins.isEmpty());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void savedAccountsFillListChooseAndRemove() {
        registered("ann");
        registered("bob");
        // bob logs in before ann, so ann is the most recent account and is the one the next login
        // screen pre-fills.
        accountLogin("bob");
        accountLogin("ann");
        SdkLoginActivity screen = open();
        assertEquals("ann", text(screen, R.id.input_username));
        // The saved account restores its password as well, not just the name.
        assertEquals("pw-ann", text(screen, R.id.input_password));
        click(screen, R.id.select_account_rl);
        // The account chooser is a popup window outside the activity layout, so the list is taken
        // from the application's latest popup.
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.account_list);
        assertEquals(2, list.getAdapter().getCount());
        // The list is ordered newest first (ann, bob), so position 1 selects bob.
        list.performItemClick(null, 1, 1);
        assertEquals("bob", text(screen, R.id.input_username));
        assertEquals("pw-bob", text(screen, R.id.input_password));
        // Removing row 0 (ann) leaves only bob. performClick returns true only when a click
        // listener is attached, so the assert checks that one exists.
        assertTrue(list.getAdapter().getView(0, null, list).findViewById(R.id.account_item_remove).performClick());
        assertEquals("[bob]", saved());
    }

    @Test
    public void loginMovesItsAccountToTheFrontWithoutDuplicate() {
        registered("ann");
        registered("bob");
        accountLogin("ann");
        accountLogin("bob");
        assertEquals("[bob, ann]", saved());
        // Logging in as ann again moves ann to the front instead of adding a second entry.
        accountLogin("ann");
        assertEquals("[ann, bob]", saved());
    }

    @Test
    public void passwordEyeShowsAndHides() {
        SdkLoginActivity screen = open();
        EditText password = screen.findViewById(R.id.input_password);
        click(screen, R.id.look_psw_image);
        // Each click flips the field between the visible-password variation and the masked one.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        click(screen, R.id.look_psw_image);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
    }

    @Test
    public void guestLoginFromScreen() {
        SdkLoginActivity screen = open();
        click(screen, R.id.guest_login);
        waitUntil(() -> !logins.isEmpty());
        // The guest's backend user name is "Guest" followed by its id, and is_playnow set to 1 is
        // what the test expects for a guest.
        String id = logins.get(0).split(" ")[0];
        assertEquals(1, backend.user("Guest" + id).get("is_playnow"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void facebookAndGoogleLogins() {
        // The intent is delivered as the provider's sign-in result, carrying an access token and a
        // provider user id.
        String fb = social(R.id.login_facebook, new Intent()
                .putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "t1").putExtra(LoginManager.EXTRA_USER_ID, "f1"));
        assertEquals(List.of("facebook"), backend.user("facebook_" + fb).get("providers"));
        // The same provider user id f1 with a new token must resolve to the same account id.
        assertEquals(fb, social(R.id.login_facebook, new Intent()
                .putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "t2").putExtra(LoginManager.EXTRA_USER_ID, "f1")));
        // The Google account g1 must get a different account, stored under the google_ prefix with
        // google as its only provider.
        String g = social(R.id.login_google, new Intent()
                .putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "t3").putExtra(GoogleSignIn.EXTRA_ID, "g1"));
        assertNotEquals(fb, g);
        assertEquals(List.of("google"), backend.user("google_" + g).get("providers"));
    }

    @Test
    public void providersFollowInit() {
        // Only providers listed in the init settings get a visible button.
        settings.oauthProviders = List.of("google");
        SdkLoginActivity screen = open();
        assertEquals(View.GONE, screen.findViewById(R.id.login_facebook).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.login_google).getVisibility());
    }

    @Test
    public void linksOpenForgetAndRegister() {
        SdkLoginActivity screen = open();
        click(screen, R.id.forget_password);
        // openNext takes the started form, but the login screen stays open, so its register link
        // can still be clicked next.
        openNext(SdkForgetActivity.class);
        click(screen, R.id.register_button);
        openNext(SdkRegisterActivity.class);
    }

    @Test
    public void registerCreatesUserAndLogsIn() {
        SdkLoginActivity login = open();
        SdkRegisterActivity screen = register("ann");
        // Registering logs in, finishes both the form and the login screen beneath it, and saves
        // the account for the chooser.
        waitUntil(screen::isFinishing);
        assertEquals(1, logins.size());
        assertEquals("ann@x.io", backend.user("ann").get("email"));
        assertEquals("pw-ann", backend.user("ann").get("password"));
        assertTrue(login.isFinishing());
        assertEquals("[ann]", saved());
    }

    @Test
    public void registerChecksInOrder() {
        open();
        SdkRegisterActivity screen = register("");
        // Fields are checked in form order and only the first failing check shows its tip, so each
        // fix reveals the next tip.
        submitShows(screen, R.id.register_button, R.string.input_username_tip);
        type(screen, R.id.register_input_account, "x");
        submitShows(screen, R.id.register_button, R.string.input_email_tip);
        type(screen, R.id.register_input_email, "x");
        submitShows(screen, R.id.register_button, R.string.input_password_tip);
        type(screen, R.id.register_input_password, "x");
        submitShows(screen, R.id.register_button, R.string.input_password2_tip);
        type(screen, R.id.register_input_password2, "y");
        // With both password fields filled but different, the mismatch message comes before the
        // EULA check.
        submitShows(screen, R.id.register_button, R.string.register_passwordVerify);
        type(screen, R.id.register_input_password2, "x");
        // An unticked agreement box is the last check, reached only once all fields are valid.
        submitShows(screen, R.id.register_button, R.string.register_readEULATip);
        // None of the refused submits reached the backend as a new user.
        assertEquals(0, backend.userCount());
    }

    @Test
    public void registerRefusesTakenName() {
        registered("ann");
        open();
        SdkRegisterActivity screen = register("ann");
        waitForToast("Name or email already taken");
        // Only the first "ann" exists, and the form stays open for correction.
        assertEquals(1, backend.userCount());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void eulaLinkOpensWebView() {
        settings.eulaUrl = "https://example.com/eula";
        open();
        click(register(""), R.id.termsAndEULA);
        // The EULA address from the settings is passed to the web view under the "url" extra.
        assertEquals(settings.eulaUrl, openNext(SdkWebviewActivity.class).getIntent().getStringExtra("url"));
    }

    @Test
    public void forgotPasswordSendsKnownEmail() {
        registered("ann");
        click(open(), R.id.forget_password);
        SdkForgetActivity screen = openNext(SdkForgetActivity.class);
        type(screen, R.id.input_email, "ann@x.io");
        // Threads alive before the submit are recorded, so that any thread the submit starts can
        // be told apart from them.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        click(screen, R.id.submit_button);
        // The reset text names the address typed, which must belong to a registered user.
        waitForToast("Reset link sent to ann@x.io");
        // the toast's own thread ends once the toast is shown
        waitUntil(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(t -> !before.contains(t.getKey())
                && Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().equals("android.os.Looper"))));
    }

    @Test
    public void forgotPasswordChecks() {
        click(open(), R.id.forget_password);
        SdkForgetActivity screen = openNext(SdkForgetActivity.class);
        // An empty email field is refused locally, with its tip.
        submitShows(screen, R.id.submit_button, R.string.input_email_tip);
        type(screen, R.id.input_email, "nobody@x.io");
        click(screen, R.id.submit_button);
        // An address with no user behind it is refused with a toast after the request.
        waitForToast("Unknown email");
    }

    /** The login screen as the game reaches it after a logout; inits first if needed. */
    private SdkLoginActivity open() {
        // backend stays null until the first init, so the SDK is initialised once per test and
        // reused by later open() calls.
        if (backend == null) initSdk();
        // Cleared so that each caller sees only the login that follows.
        logins.clear();
        // Without this, a token saved by an earlier login would let login() succeed straight away,
        // and no login screen would open.
        SdkPreferencesUtils.logoutClearData(host);
        login();
        return openNext(SdkLoginActivity.class);
    }

    /** Opens register from the current login screen; fills it for name unless name is empty, and submits. */
    private SdkRegisterActivity register(String name) {
        // Uses the static login screen reference, so open() must have shown a login screen first.
        click(SdkLoginActivity.loginActivity, R.id.register_button);
        SdkRegisterActivity screen = openNext(SdkRegisterActivity.class);
        // An empty name leaves the form blank for tests that fill or check the fields themselves.
        if (name.isEmpty()) return screen;
        type(screen, R.id.register_input_account, name);
        type(screen, R.id.register_input_email, name + "@x.io");
        type(screen, R.id.register_input_password, "pw-" + name);
        type(screen, R.id.register_input_password2, "pw-" + name);
        ((CheckBox) screen.findViewById(R.id.agree_checkbox)).setChecked(true);
        click(screen, R.id.register_button);
        return screen;
    }

    private String registered(String name) {
        open();
        // Waits for both the form to finish and the login-success toast before reading the id.
        waitUntil(register(name)::isFinishing);
        waitForToast(host.getString(R.string.login_success));
        // open() cleared logins, so entry 0 is this registration's login; its first field is the
        // account id.
        return logins.get(0).split(" ")[0];
    }

    private void accountLogin(String name) {
        SdkLoginActivity screen = open();
        type(screen, R.id.input_username, name);
        type(screen, R.id.input_password, "pw-" + name);
        click(screen, R.id.login_button);
        // A finished screen marks the login as done and the account as saved.
        waitUntil(screen::isFinishing);
    }

    private String social(int button, Intent account) {
        SdkLoginActivity screen = open();
        click(screen, button);
        // The activity the provider button started for a result is answered with RESULT_OK and the
        // given intent, as if the provider's sign-in had returned.
        shadowOf(screen).receiveResult(shadowOf(screen).peekNextStartedActivityForResult().intent, Activity.RESULT_OK, account);
        waitUntil(() -> !logins.isEmpty());
        assertTrue(screen.isFinishing());
        return logins.get(0).split(" ")[0];
    }

    private String saved() {
        StringBuilder names = new StringBuilder();
        // Reads the saved-account list under this preference key in stored order, which the tests
        // expect to be newest first.
        for (SdkAccountInfo a : SdkPreferencesUtils.getSelectBean(host, "INDO_ACCOUNT_INFO_LIST")) {
            // A separator is added only before names after the first, giving for example "[bob,
            // ann]", and "[]" when the list is empty.
            names.append(names.length() == 0 ? "" : ", ").append(a.getAccount());
        }
        return "[" + names + "]";
    }

    private static void submitShows(Activity screen, int button, int tip) {
        click(screen, button);
        // Only the most recent toast is compared, so the tip must be shown by this click.
        assertEquals(screen.getString(tip), ShadowToast.getTextOfLatestToast());
    }

    private static String text(Activity screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }
}
