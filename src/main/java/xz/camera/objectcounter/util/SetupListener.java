/*
 * First step of a purchase once the client from BillingManager.purchase connects: it asks for the
 * details of the one subscription id it was given and hands them to ProductDetailsCallback, which
 * reads this object's activity, callback and manager. A failed setup or a lost connection reports
 * onFailure on the UI thread.
 */
package xz.camera.objectcounter.util;

import android.app.Activity;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.List;

class SetupListener implements BillingClientStateListener {
    final BillingManager.PurchaseCallback callback;
    final Activity activity;
    final BillingManager manager;
    final String sku;

    SetupListener(BillingManager billingManager, String str, BillingManager.PurchaseCallback purchaseCallback, Activity activity) {
        this.manager = billingManager;
        this.sku = str;
        this.callback = purchaseCallback;
        this.activity = activity;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == 0) {
            List<QueryProductDetailsParams.Product> products = new ArrayList<>();
            QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
            productBuilder.setProductId(this.sku);
            productBuilder.setProductType("subs");
            products.add(productBuilder.build());
            QueryProductDetailsParams.Builder paramsBuilder = QueryProductDetailsParams.newBuilder();
            paramsBuilder.setProductList(products);
            // Uses the manager's billingClient, not a client of its own, so it depends on purchase
            // having stored the same client it connected.
            this.manager.billingClient.queryProductDetailsAsync(paramsBuilder.build(), new ProductDetailsCallback(this));
            return;
        }
        this.activity.runOnUiThread(this.callback::onFailure);
    }

    @Override
    public void onBillingServiceDisconnected() {
        // A disconnect at any time reports onFailure.
        this.activity.runOnUiThread(this.callback::onFailure);
    }
}
