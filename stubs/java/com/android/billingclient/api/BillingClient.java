package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Play Billing's BillingClient, which is not served here: a plain store that answers
 * unpaid. It connects, lists its two subscriptions with their prices, owns nothing and refuses
 * every purchase; only a test's own call (the ForTest methods) lets a purchase through or gives
 * an owned one. Listeners hear back on the main thread.
 */
public class BillingClient {
    private static final int OK = 0;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final Map<String, String> SUBSCRIPTIONS = new LinkedHashMap<>();
    private static final Set<String> grantedForTest = new HashSet<>();
    private static final List<Purchase> owned = new ArrayList<>();

    static {
        SUBSCRIPTIONS.put("vip_month", "$2.99");
        SUBSCRIPTIONS.put("vip_quarter", "$6.99");
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        // The context is ignored here.
        return new Builder();
    }

    /**
     * Test only: the store lets these products be bought, and owns nothing yet.
     */
    public static void setGrantedForTest(String... productIds) {
        grantedForTest.clear();
        grantedForTest.addAll(Arrays.asList(productIds));
        owned.clear();
    }

    /**
     * Test only: the user owns this subscription, not yet acknowledged.
     */
    public static Purchase addOwnedForTest(String productId, boolean autoRenewing) {
        Purchase purchase = new Purchase(productId, productId + ":" + owned.size(), autoRenewing);
        owned.add(purchase);
        return purchase;
    }

    public void startConnection(BillingClientStateListener listener) {
        // Setup always succeeds with OK on a later main-thread turn, and
        // onBillingServiceDisconnected is never called, unlike Play Billing, which binds to the
        // Play Store service and can fail or disconnect.
        mainHandler.post(() -> listener.onBillingSetupFinished(new BillingResult(OK)));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            if ("subs".equals(product.productType) && SUBSCRIPTIONS.containsKey(product.productId)) {
                found.add(new ProductDetails(product.productId, SUBSCRIPTIONS.get(product.productId)));
            }
        }
        mainHandler.post(() -> listener.onProductDetailsResponse(new BillingResult(OK), found));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> purchases = new ArrayList<>();
        for (Purchase purchase : owned) {
            if ("subs".equals(params.productType) && SUBSCRIPTIONS.containsKey(purchase.productId)) {
                purchases.add(purchase);
            }
        }
        mainHandler.post(() -> listener.onQueryPurchasesResponse(new BillingResult(OK), purchases));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.productDetailsParamsList.get(0).productDetails.productId;
        if (!grantedForTest.contains(productId)) {
            return new BillingResult(BILLING_UNAVAILABLE);
        }
        Purchase purchase = new Purchase(productId, productId + ":" + owned.size(), true);
        owned.add(purchase);
        mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(OK), List.of(purchase)));
        return new BillingResult(OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                purchase.acknowledged = true;
            }
        }
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(new BillingResult(OK)));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            // Ignored here, since no purchase is ever pending.
            return this;
        }

        public BillingClient build() {
            // A missing listener is not checked here, unlike Play Billing, whose build throws
            // without one.
            return new BillingClient(listener);
        }
    }
}
