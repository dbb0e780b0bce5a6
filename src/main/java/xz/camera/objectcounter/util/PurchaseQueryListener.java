/*
 * Decides the VIP result from the subscription purchases returned by VipCheckListener's query. Any
 * auto-renewing purchase makes the user VIP and stops the scan. A purchased but unacknowledged one
 * is acknowledged through the same client, and AcknowledgeListener then stores vip_state. The
 * callback always gets the result exactly once, after the scan, whether or not the
 * acknowledgements have finished.
 */
package xz.camera.objectcounter.util;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.Iterator;
import java.util.List;

class PurchaseQueryListener implements PurchasesResponseListener {
    final VipCheckListener vipCheckListener;

    PurchaseQueryListener(VipCheckListener vipCheckListener) {
        this.vipCheckListener = vipCheckListener;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
        boolean isVip = false;
        if (list != null && list.size() > 0) {
            Iterator<Purchase> it = list.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Purchase next = it.next();
                // Purchases before the first auto-renewing one are still checked for
                // acknowledgement; purchases after it are not.
                if (next.isAutoRenewing()) {
                    isVip = true;
                    break;
                } else if (next.getPurchaseState() == 1 && !next.isAcknowledged()) {
                    // Acknowledge a purchased subscription that is not yet acknowledged
                    AcknowledgePurchaseParams.Builder paramsBuilder = AcknowledgePurchaseParams.newBuilder();
                    paramsBuilder.setPurchaseToken(next.getPurchaseToken());
                    AcknowledgePurchaseParams acknowledgeParams = paramsBuilder.build();
                    BillingClient client = this.vipCheckListener.client;
                    if (client != null) {
                        client.acknowledgePurchase(acknowledgeParams, new AcknowledgeListener(this));
                    }
                }
            }
        }
        // isVip stays false for a null or empty list.
        this.vipCheckListener.callback.onVipResult(isVip);
    }
}
