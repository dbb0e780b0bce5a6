package xz.camera.objectcounter.util;

import android.app.Activity;

import com.android.billingclient.api.q;

class VipCheckListener implements com.android.billingclient.api.g {
    final com.android.billingclient.api.e_2 client;
    final Activity activity;
    final BillingManager.VipCallback callback;

    VipCheckListener(BillingManager billingManager, com.android.billingclient.api.e_2 client, Activity activity, BillingManager.VipCallback vipCallback) {
        this.client = client;
        this.activity = activity;
        this.callback = vipCallback;
    }

    @Override // com.android.billingclient.api.g
    public void a(com.android.billingclient.api.i billingResult) {
        if (billingResult.b() == 0) {
            q.a_2 paramsBuilder = q.a();
            paramsBuilder.b("subs");
            this.client.e(paramsBuilder.a(), new PurchaseQueryListener(this));
        }
    }

    @Override // com.android.billingclient.api.g
    public void b() {
    }
}
