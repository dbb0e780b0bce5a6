package xz.camera.objectcounter.util;

import android.app.Activity;

import com.android.billingclient.api.p;

import java.util.ArrayList;
import java.util.List;

class SetupListener implements com.android.billingclient.api.g {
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

    @Override // com.android.billingclient.api.g
    public void a(com.android.billingclient.api.i billingResult) {
        if (billingResult.b() == 0) {
            List<p.b_2> products = new ArrayList<>();
            p.b_2.a_2 productBuilder = p.b_2.a();
            productBuilder.b(this.sku);
            productBuilder.c("subs");
            products.add(productBuilder.a());
            p.a_2 paramsBuilder = p.a();
            paramsBuilder.b(products);
            this.manager.billingClient.d(paramsBuilder.a(), new ProductDetailsCallback(this));
            return;
        }
        this.activity.runOnUiThread(this.callback::onFailure);
    }

    @Override // com.android.billingclient.api.g
    public void b() {
        this.activity.runOnUiThread(this.callback::onFailure);
    }
}
