// Stand-in for Google Play Billing's client (billing, not served here): it answers every call
// later through the main looper, never inside the call, and logs each call under the tag
// "BillingClient". It knows only the products a test lists; a launched purchase is cancelled
// unless a test says the user pays. Paid purchases stay held, process-wide like the store on a
// device, and are returned by queryPurchasesAsync until consumed.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class BillingClient {
    private static final String TAG = "BillingClient";

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ERROR = 6;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {}
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";

        private ProductType() {}
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {}

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            // Accepts a null listener and a skipped enablePendingPurchases; the real builder
            // throws IllegalArgumentException for either.
            return new BillingClient(listener);
        }
    }

    // The store's state, process-wide like the store on a device.
    private static final Map<String, ProductDetails> listedProducts = new LinkedHashMap<>();
    private static final Map<String, Purchase> heldPurchases = new LinkedHashMap<>();
    private static boolean userPays;
    private static boolean failNextConsume;
    private static int orderCounter;
    private static final Random random = new Random();

    private final PurchasesUpdatedListener purchasesUpdatedListener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        Log.d(TAG, "startConnection");
        // Always OK and never disconnects; the real client can report errors or call
        // onBillingServiceDisconnected.
        later(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params,
                                         ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            ProductDetails details = listedProducts.get(product.productId);
            if (details != null) found.add(details);
        }
        Log.d(TAG, "queryProductDetailsAsync " + params.productList + " found " + found.size());
        later(() -> listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found));
    }

    /** Returns OK (the flow is shown); the outcome reaches the PurchasesUpdatedListener later. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Works without a finished connection; the real client answers SERVICE_DISCONNECTED then.
        List<String> products = new ArrayList<>();
        for (BillingFlowParams.ProductDetailsParams p : params.productDetailsParamsList) {
            products.add(p.productDetails.getProductId());
        }
        Log.d(TAG, "launchBillingFlow " + products + " account=" + params.obfuscatedAccountId
                + " userPays=" + userPays);
        if (userPays) {
            orderCounter++;
            String orderId = String.format("GPA.%04d-%04d-%04d-%05d", random.nextInt(10000),
                    random.nextInt(10000), random.nextInt(10000), orderCounter);
            String token = UUID.randomUUID().toString().replace("-", "");
            Purchase purchase = new Purchase(orderId, token, params.obfuscatedAccountId, products);
            heldPurchases.put(token, purchase);
            Log.d(TAG, "purchased " + purchase);
            List<Purchase> list = new ArrayList<>();
            list.add(purchase);
            later(() -> {
                if (purchasesUpdatedListener != null) {
                    purchasesUpdatedListener.onPurchasesUpdated(
                            new BillingResult(BillingResponseCode.OK, ""), list);
                }
            });
        } else {
            Log.d(TAG, "purchase cancelled by the user");
            later(() -> {
                if (purchasesUpdatedListener != null) {
                    purchasesUpdatedListener.onPurchasesUpdated(
                            new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null);
                }
            });
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params.purchaseToken;
        later(() -> {
            BillingResult result;
            if (failNextConsume) {
                failNextConsume = false;
                result = new BillingResult(BillingResponseCode.ERROR, "Consume failed");
            } else if (heldPurchases.remove(token) != null) {
                result = new BillingResult(BillingResponseCode.OK, "");
            } else {
                result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
            }
            Log.d(TAG, "consumeAsync " + token + " -> " + result.getResponseCode());
            listener.onConsumeResponse(result, token);
        });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        later(() -> {
            List<Purchase> held = new ArrayList<>(heldPurchases.values());
            // productType is only logged, not used to filter, unlike the real client.
            Log.d(TAG, "queryPurchasesAsync " + params.productType + " -> " + held);
            listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), held);
        });
    }

    private static void later(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    // ---- Test hooks: only for tests, not part of the billing library. ----

    /** Lists a one-time product the store knows (price in micros, e.g. 1990000 for 1.99). */
    public static void listProductForTest(String productId, long priceMicros, String currency) {
        listedProducts.put(productId, new ProductDetails(productId, priceMicros, currency));
    }

    /** Whether a launched purchase is paid (true) or cancelled by the user (false, the default). */
    public static void userPaysForTest(boolean pays) {
        userPays = pays;
    }

    /** Makes the next consumeAsync answer ERROR and keep the purchase. */
    public static void failNextConsumeForTest() {
        failNextConsume = true;
    }

    /** Clears listed products, the pays and fail flags, and the held purchases. */
    public static void resetForTest() {
        listedProducts.clear();
        heldPurchases.clear();
        userPays = false;
        failNextConsume = false;
    }
}
