package xz.camera.objectcounter.util;

import com.android.billingclient.api.p;

import java.util.ArrayList;
import java.util.List;

class SkuSetupListener implements com.android.billingclient.api.g {
    final BillingManager.SkuCallback callback;
    final com.android.billingclient.api.e_2 client;
    final String[] skus;

    SkuSetupListener(BillingManager billingManager, String[] strArr, com.android.billingclient.api.e_2 client, BillingManager.SkuCallback skuCallback) {
        this.skus = strArr;
        this.client = client;
        this.callback = skuCallback;
    }

    @Override // com.android.billingclient.api.g
    public void a(com.android.billingclient.api.i billingResult) {
        if (billingResult.b() == 0) {
            List<p.b_2> products = new ArrayList<>();
            for (String str : this.skus) {
                p.b_2.a_2 productBuilder = p.b_2.a();
                productBuilder.b(str);
                productBuilder.c("subs");
                products.add(productBuilder.a());
            }
            p.a_2 paramsBuilder = p.a();
            paramsBuilder.b(products);
            this.client.d(paramsBuilder.a(), new SkuDetailsCallback(this));
            return;
        }
        this.callback.onError();
    }

    @Override // com.android.billingclient.api.g
    public void b() {
        this.callback.onError();
    }
}
