package xz.camera.objectcounter.util;

import androidx.annotation.NonNull;

import com.android.billingclient.api.b_2;

class AcknowledgeListener implements b_2 {
    final PurchaseQueryListener queryListener;

    AcknowledgeListener(PurchaseQueryListener purchaseQueryListener) {
        this.queryListener = purchaseQueryListener;
    }

    @Override // com.android.billingclient.api.b_2
    public void a(@NonNull com.android.billingclient.api.i billingResult) {
        PreferenceUtils.putBoolean2(this.queryListener.vipCheckListener.activity, "vip_state", true);
    }
}
