// Stand-in for Google Play Billing's purchase (billing, not served here): an order id, a purchase
// token, the obfuscated account id of the flow that bought it, and its products.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class Purchase {
    private final String orderId;
    private final String purchaseToken;
    private final String obfuscatedAccountId;
    private final List<String> products;

    Purchase(String orderId, String purchaseToken, String obfuscatedAccountId, List<String> products) {
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.obfuscatedAccountId = obfuscatedAccountId;
        this.products = new ArrayList<>(products);
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public List<String> getProducts() {
        return new ArrayList<>(products);
    }

    /** Null when the flow set no obfuscated account id. */
    public AccountIdentifiers getAccountIdentifiers() {
        return obfuscatedAccountId == null ? null : new AccountIdentifiers(obfuscatedAccountId);
    }

    @Override
    public String toString() {
        return "Purchase{orderId=" + orderId + ", token=" + purchaseToken + ", account="
                + obfuscatedAccountId + ", products=" + products + "}";
    }

    public static final class AccountIdentifiers {
        private final String obfuscatedAccountId;

        AccountIdentifiers(String obfuscatedAccountId) {
            this.obfuscatedAccountId = obfuscatedAccountId;
        }

        public String getObfuscatedAccountId() {
            return obfuscatedAccountId;
        }
    }
}
