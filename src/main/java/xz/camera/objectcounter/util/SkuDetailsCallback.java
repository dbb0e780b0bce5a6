/*
 * Last step of a details lookup: passes the query's list unchanged to the SkuCallback that
 * querySkuDetails received; the billing result is not inspected.
 */
package xz.camera.objectcounter.util;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;

import java.util.List;

class SkuDetailsCallback implements ProductDetailsResponseListener {
    final SkuSetupListener skuSetupListener;

    SkuDetailsCallback(SkuSetupListener skuSetupListener) {
        this.skuSetupListener = skuSetupListener;
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
        this.skuSetupListener.callback.onSkuDetails(list);
    }
}
