package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's Purchase, which is not served here: a purchased subscription.
 */
public class Purchase {
    final String productId;
    private final String purchaseToken;
    private final boolean autoRenewing;
    boolean acknowledged;

    Purchase(String productId, String purchaseToken, boolean autoRenewing) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.autoRenewing = autoRenewing;
    }

    /**
     * 1 is PURCHASED.
     */
    public int getPurchaseState() {
        // Always 1 here, unlike Play Billing, where a purchase can also be pending.
        return 1;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }
}
