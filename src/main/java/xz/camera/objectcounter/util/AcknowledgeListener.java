/*
 * Finishes an acknowledgement started by PurchaseQueryListener: whatever the billing result, it
 * stores vip_state as true in preferences, using the activity held by the VipCheckListener behind
 * that query.
 */
package xz.camera.objectcounter.util;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

class AcknowledgeListener implements AcknowledgePurchaseResponseListener {
    final PurchaseQueryListener queryListener;

    AcknowledgeListener(PurchaseQueryListener purchaseQueryListener) {
        this.queryListener = purchaseQueryListener;
    }

    @Override
    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
        PreferenceUtils.putBoolean2(this.queryListener.vipCheckListener.activity, "vip_state", true);
    }
}
