/*
 * Exercises the in-game purchase call: a logged-in user pays through the billing client's test
 * hooks, and the tests check what the game is told, the order the backend records and which screen
 * opens under each feedback setting. Each test first registers and logs in a user, or logs in as a
 * guest, then calls pay(), whose results collect in paid. The BillingClient test methods set the
 * product price, whether the user pays and whether consuming fails, and must run before pay().
 */
package com.example.indofunsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.android.billingclient.api.BillingClient;
import com.example.indofunsdk.base.INDOPlatformService;
import com.example.indofunsdk.config.SdkTools;
import com.example.indofunsdk.ui.SdkBindAccActivity;
import com.example.indofunsdk.ui.SdkLoginActivity;
import com.example.indofunsdk.ui.SdkRegisterActivity;
import com.example.indofunsdk.ui.SdkSelectPaay;
import com.example.indofunsdk.ui.SdkWebviewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentTest extends SdkTestBase {
    /**
     * Each purchase result handed back to the game, in arrival order.
     */
    private final List<Boolean> paid = new ArrayList<>();

    private void registerUser() {
        initSdk();
        login();
        click(openNext(SdkLoginActivity.class), R.id.register_button);
        Activity form = openNext(SdkRegisterActivity.class);
        type(form, R.id.register_input_account, "payer");
        type(form, R.id.register_input_email, "payer@example.com");
        type(form, R.id.register_input_password, "secret1");
        type(form, R.id.register_input_password2, "secret1");
        ((CheckBox) form.findViewById(R.id.agree_checkbox)).setChecked(true);
        click(form, R.id.register_button);
        waitUntil(() -> !logins.isEmpty());
    }

    private void pay(String orderId) {
        // Only game_order_id differs between calls; role_id r1 is what the backend later records
        // as customer_id.
        HashMap<String, String> dict = new HashMap<>(Map.of("server_id", "s1", "role_id", "r1", "role_name", "Hero",
                "game_order_id", orderId, "extra_param", "x", "product_id", "gems"));
        INDOPlatformService.indofunPayCallBack(dict, host, paid::add);
    }

    private <T extends Activity> T nextScreen(Class<T> type) {
        // A payment may start its screen after pay() returns, so this waits for a started activity
        // before openNext takes it.
        waitUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        return openNext(type);
    }

    @Test
    public void playPurchasePaysTheOrderAndASecondCallWithin4sIsRefused() {
        registerUser();
        // The price is in micros: 2990000 / 1,000,000 = 2.99, the amount the order must record.
        BillingClient.listProductForTest("gems", 2990000, "USD");
        BillingClient.userPaysForTest(true);
        pay("o1");
        // The second call comes right after the first, inside the 4-second window, so it is
        // refused: no o2 order and only one result.
        pay("o2");
        // The refused call is expected to show the payment-in-progress toast.
        waitUntil(() -> ShadowToast.showedToast(host.getString(R.string.pybinmenting)));
        waitUntil(() -> !paid.isEmpty());
        assertEquals("[true]", paid.toString());
        Map<String, String> order = backend.order("o1");
        assertEquals("paid", order.get("state"));
        assertEquals("r1", order.get("customer_id"));
        assertEquals("USD", order.get("currency"));
        assertEquals("2.99", order.get("amount"));
        assertFalse(order.get("purchase_token").isEmpty());
        assertNull(backend.order("o2"));
    }

    @Test
    public void cancelledPlayPurchaseFromTheSelectorReportsStatus4() {
        settings.feedbackUrl = "https://pay.example/o1";
        // Feedback type 2 routes the payment through the method selector first.
        settings.feedbackType = 2;
        registerUser();
        BillingClient.listProductForTest("gems", 4990000, "USD");
        pay("o1");
        SdkSelectPaay selector = nextScreen(SdkSelectPaay.class);
        assertEquals("gems", selector.getIntent().getStringExtra("product_id"));
        // No userPaysForTest call was made here, so the Play purchase is not paid: the order ends
        // cancelled and the game gets false.
        click(selector, R.id.select_pay_google);
        assertTrue(selector.isFinishing());
        waitUntil(() -> "cancelled".equals(backend.order("o1").get("state")));
        assertEquals("[false]", paid.toString());
    }

    @Test
    public void selectorWebChoiceOpensTheFeedbackPage() {
        settings.feedbackUrl = "https://pay.example/o1";
        settings.feedbackType = 2;
        registerUser();
        pay("o1");
        SdkSelectPaay selector = nextScreen(SdkSelectPaay.class);
        // The web choice closes the selector and opens the feedback address, while the order stays
        // open.
        click(selector, R.id.select_pay_web);
        assertTrue(selector.isFinishing());
        assertEquals("https://pay.example/o1", openNext(SdkWebviewActivity.class).getIntent().getStringExtra("url"));
        assertEquals("open", backend.order("o1").get("state"));
    }

    @Test
    public void feedbackType1OpensTheWebPage() {
        settings.feedbackUrl = "https://pay.example/o1";
        // Feedback type 1 skips the selector and opens the web page at once, titled with the
        // payment string.
        settings.feedbackType = 1;
        registerUser();
        pay("o1");
        Intent intent = nextScreen(SdkWebviewActivity.class).getIntent();
        assertEquals("https://pay.example/o1", intent.getStringExtra("url"));
        assertEquals(host.getString(R.string.pybinment), intent.getStringExtra("title"));
        assertEquals("open", backend.order("o1").get("state"));
    }

    @Test
    public void guestIsSentToBindingWithoutAnOrder() {
        // Play-now makes init log in as a guest without any screen.
        settings.defaultLoginPlaynow = 1;
        initSdk();
        login();
        waitUntil(() -> !logins.isEmpty());
        pay("o1");
        // A guest is sent to the account-binding screen, and no order is created.
        nextScreen(SdkBindAccActivity.class);
        assertNull(backend.order("o1"));
    }

    @Test
    public void onResumeSettlesAPurchaseWhoseConsumeFailed() {
        registerUser();
        BillingClient.listProductForTest("gems", 4990000, "USD");
        BillingClient.userPaysForTest(true);
        // With consume failing, the paid purchase is kept on file for a later retry.
        BillingClient.failNextConsumeForTest();
        pay("o1");
        waitUntil(() -> !paid.isEmpty());
        // Exactly one pending purchase is on file, and its keys match those returned by
        // getDataToFile.
        assertEquals(1, SdkTools.arrayDataFile(host).size());
        assertEquals(SdkTools.arrayDataFile(host).get(0).keySet(), SdkTools.getDataToFile(host).keySet());
        // Resuming retries the pending purchase; the file empties once the order is settled as
        // paid.
        INDOPlatformService.SdkOnResume();
        waitUntil(() -> SdkTools.arrayDataFile(host).isEmpty());
        assertEquals("paid", backend.order("o1").get("state"));
        // Clearing a file that is already empty leaves it empty.
        SdkTools.clearOrderDataToFile(host);
        assertTrue(SdkTools.arrayDataFile(host).isEmpty());
    }
}
