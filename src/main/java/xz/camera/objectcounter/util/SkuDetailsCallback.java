package xz.camera.objectcounter.util;

import java.util.List;

class SkuDetailsCallback implements com.android.billingclient.api.m {
    final SkuSetupListener skuSetupListener;

    SkuDetailsCallback(SkuSetupListener skuSetupListener) {
        this.skuSetupListener = skuSetupListener;
    }

    @Override // com.android.billingclient.api.m
    public void a(com.android.billingclient.api.i billingResult, List<com.android.billingclient.api.l> list) {
        this.skuSetupListener.callback.onSkuDetails(list);
    }
}
