/*
 * Continues BillingManager.queryVipState once its client connects: it asks for the user's
 * subscription purchases and hands them to PurchaseQueryListener, which uses this object's client,
 * activity and callback. If setup returns anything other than OK, or the service disconnects, the
 * callback receives no result.
 */
package xz.camera.objectcounter.util;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryPurchasesParams;

class VipCheckListener implements BillingClientStateListener {
    final BillingClient client;
    final Activity activity;
    final BillingManager.VipCallback callback;

    VipCheckListener(BillingManager billingManager, BillingClient client, Activity activity, BillingManager.VipCallback vipCallback) {
        this.client = client;
        this.activity = activity;
        this.callback = vipCallback;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == 0) {
            QueryPurchasesParams.Builder paramsBuilder = QueryPurchasesParams.newBuilder();
            paramsBuilder.setProductType("subs");
            this.client.queryPurchasesAsync(paramsBuilder.build(), new PurchaseQueryListener(this));
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
    }
}
