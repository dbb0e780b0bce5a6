package xz.camera.objectcounter.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

class ProductDetailsCallback implements com.android.billingclient.api.m {
    final SetupListener setupListener;

    ProductDetailsCallback(SetupListener setupListener) {
        this.setupListener = setupListener;
    }

    @Override // com.android.billingclient.api.m
    public void a(com.android.billingclient.api.i billingResult, List<com.android.billingclient.api.l> list) {
        if (list == null || list.size() == 0) {
            this.setupListener.callback.onFailure();
            return;
        }
        SetupListener setupListener = this.setupListener;
        final Activity activity = setupListener.activity;
        final BillingManager.PurchaseCallback purchaseCallback = setupListener.callback;
        activity.runOnUiThread(() -> launchBillingFlow(list, activity, purchaseCallback));
    }

    private void launchBillingFlow(List list, Activity activity, BillingManager.PurchaseCallback purchaseCallback) {
        String offerToken;
        List<com.android.billingclient.api.l.d_2> offers = ((com.android.billingclient.api.l) list.get(0)).d();
        if (offers != null && offers.size() > 0) {
            offerToken = offers.get(0).a();
        } else {
            offerToken = "";
        }
        List<com.android.billingclient.api.h.b_2> productParams = new ArrayList<>();
        com.android.billingclient.api.h.b_2.a_2 productBuilder = com.android.billingclient.api.h.b_2.a();
        productBuilder.c((com.android.billingclient.api.l) list.get(0));
        productBuilder.b(offerToken);
        productParams.add(productBuilder.a());
        com.android.billingclient.api.h.a_2 flowBuilder = com.android.billingclient.api.h.a();
        flowBuilder.b(productParams);
        if (this.setupListener.manager.billingClient.b(activity, flowBuilder.a()).b() != 0) {
            purchaseCallback.onFailure();
        }
    }
}
