/*
 * Entry point for Google Play Billing subscription work: checking whether the user already holds a
 * subscription, buying one, and fetching product details for a list of ids. Each operation builds
 * its own BillingClient and hands its callbacks to a listener object (VipCheckListener,
 * SetupListener or SkuSetupListener) that carries on once the connection is set up. Only purchase
 * stores its client in billingClient, because SetupListener and ProductDetailsCallback later reach
 * that client through the manager to query details and launch the flow. The outcome of a purchase
 * arrives in the purchases-updated listener built in purchase.
 */
package xz.camera.objectcounter.util;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

public class BillingManager {
    /**
     * Created lazily on the first getInstance call.
     */
    private static BillingManager instance;
    /**
     * Client from the latest purchase call; each new purchase replaces it, and it stays null until
     * purchase runs.
     */
    BillingClient billingClient;

    public interface PurchaseCallback {
        void onFailure();

        void onSuccess();
    }

    public interface SkuCallback {
        void onError();

        void onSkuDetails(List<ProductDetails> list);
    }

    public interface VipCallback {
        void onVipResult(boolean isVip);
    }

    public static BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    /**
     * Connects a fresh client whose purchase-update listener ignores every update, since this path
     * only reads existing subscriptions; after setup, VipCheckListener queries them and
     * PurchaseQueryListener reports the result to vipCallback.
     */
    public void queryVipState(Activity activity, final VipCallback vipCallback) {
        PurchasesUpdatedListener purchasesListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
            }
        };
        BillingClient.Builder builder = BillingClient.newBuilder(activity);
        builder.setListener(purchasesListener);
        // The billing library requires pending-purchase support to be enabled before build.
        builder.enablePendingPurchases();
        BillingClient client = builder.build();
        client.startConnection(new VipCheckListener(this, client, activity, vipCallback));
    }

    /**
     * Starts a purchase of the subscription id str: SetupListener queries its details,
     * ProductDetailsCallback launches the billing flow, and the result comes back to the listener
     * below.
     */
    public void purchase(Activity activity, final String str, final PurchaseCallback purchaseCallback) {
        PurchasesUpdatedListener purchasesListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                // Response codes: 0 = OK, 1 = user canceled, 7 = item already owned; purchase state 1 = purchased
                if (billingResult.getResponseCode() == 0 && list != null) {
                    // purchased is set when any returned purchase is in the purchased state, and
                    // onSuccess is reported after the loop only in that case.
                    boolean purchased = false;
                    for (Purchase purchase : list) {
                        if (purchase.getPurchaseState() == 1) {
                            purchased = true;
                        }
                        // Purchases not yet acknowledged are acknowledged through the stored
                        // client, and onSuccess is also reported when that call answers, whatever
                        // its result.
                        if (purchase.getPurchaseState() == 1 && !purchase.isAcknowledged()) {
                            AcknowledgePurchaseParams.Builder paramsBuilder = AcknowledgePurchaseParams.newBuilder();
                            paramsBuilder.setPurchaseToken(purchase.getPurchaseToken());
                            AcknowledgePurchaseParams acknowledgeParams = paramsBuilder.build();
                            BillingClient client = BillingManager.this.billingClient;
                            if (client != null) {
                                client.acknowledgePurchase(acknowledgeParams, new AcknowledgePurchaseResponseListener() {
                                    @Override
                                    public void onAcknowledgePurchaseResponse(@NonNull BillingResult acknowledgeResult) {
                                        purchaseCallback.onSuccess();
                                    }
                                });
                            }
                        }
                    }
                    if (purchased) {
                        purchaseCallback.onSuccess();
                    }
                } else if (billingResult.getResponseCode() != 1 && billingResult.getResponseCode() == 7) {
                    purchaseCallback.onSuccess();
                }
            }
        };
        BillingClient.Builder builder = BillingClient.newBuilder(activity);
        builder.setListener(purchasesListener);
        builder.enablePendingPurchases();
        // Stored on the manager so that SetupListener and ProductDetailsCallback use this same
        // client.
        this.billingClient = builder.build();
        this.billingClient.startConnection(new SetupListener(this, str, purchaseCallback, activity));
    }

    /**
     * Looks up details for every id in strArr as subscriptions; SkuSetupListener runs the query
     * after setup, and SkuDetailsCallback passes the list on to skuCallback.
     */
    public void querySkuDetails(Activity activity, final String[] strArr, final SkuCallback skuCallback) {
        BillingClient.Builder builder = BillingClient.newBuilder(activity);
        builder.setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
            }
        });
        builder.enablePendingPurchases();
        BillingClient client = builder.build();
        client.startConnection(new SkuSetupListener(this, strArr, client, skuCallback));
    }
}
