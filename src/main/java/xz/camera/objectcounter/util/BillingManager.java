package xz.camera.objectcounter.util;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.a_2;
import com.android.billingclient.api.b_2;
import com.android.billingclient.api.o;

import java.util.List;

public class BillingManager {
    private static BillingManager instance;
    com.android.billingclient.api.e_2 billingClient;

    public interface PurchaseCallback {
        void onFailure();

        void onSuccess();
    }

    public interface SkuCallback {
        void onError();

        void onSkuDetails(List<com.android.billingclient.api.l> list);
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

    public void queryVipState(Activity activity, final VipCallback vipCallback) {
        o purchasesListener = new o() {
            @Override // com.android.billingclient.api.o
            public void a(com.android.billingclient.api.i billingResult, List<Purchase> list) {
            }
        };
        com.android.billingclient.api.e_2.a_2 builder = com.android.billingclient.api.e_2.c(activity);
        builder.c(purchasesListener);
        builder.b();
        com.android.billingclient.api.e_2 client = builder.a();
        client.f(new VipCheckListener(this, client, activity, vipCallback));
    }

    public void purchase(Activity activity, final String str, final PurchaseCallback purchaseCallback) {
        o purchasesListener = new o() {
            @Override // com.android.billingclient.api.o
            public void a(com.android.billingclient.api.i billingResult, List<Purchase> list) {
                // Response codes: 0 = OK, 1 = user canceled, 7 = item already owned; purchase state 1 = purchased
                if (billingResult.b() == 0 && list != null) {
                    boolean purchased = false;
                    for (Purchase purchase : list) {
                        if (purchase.b() == 1) {
                            purchased = true;
                        }
                        if (purchase.b() == 1 && !purchase.e()) {
                            a_2.a_3 paramsBuilder = a_2.b();
                            paramsBuilder.b(purchase.c());
                            a_2 acknowledgeParams = paramsBuilder.a();
                            com.android.billingclient.api.e_2 client = BillingManager.this.billingClient;
                            if (client != null) {
                                client.a(acknowledgeParams, new b_2() {
                                    @Override // com.android.billingclient.api.b_2
                                    public void a(@NonNull com.android.billingclient.api.i acknowledgeResult) {
                                        purchaseCallback.onSuccess();
                                    }
                                });
                            }
                        }
                    }
                    if (purchased) {
                        purchaseCallback.onSuccess();
                    }
                } else if (billingResult.b() != 1 && billingResult.b() == 7) {
                    purchaseCallback.onSuccess();
                }
            }
        };
        com.android.billingclient.api.e_2.a_2 builder = com.android.billingclient.api.e_2.c(activity);
        builder.c(purchasesListener);
        builder.b();
        this.billingClient = builder.a();
        this.billingClient.f(new SetupListener(this, str, purchaseCallback, activity));
    }

    public void querySkuDetails(Activity activity, final String[] strArr, final SkuCallback skuCallback) {
        com.android.billingclient.api.e_2.a_2 builder = com.android.billingclient.api.e_2.c(activity);
        builder.c(new o() {
            @Override // com.android.billingclient.api.o
            public void a(com.android.billingclient.api.i billingResult, List<Purchase> list) {
            }
        });
        builder.b();
        com.android.billingclient.api.e_2 client = builder.a();
        client.f(new SkuSetupListener(this, strArr, client, skuCallback));
    }
}
