/*
 * Runs a product-details lookup once its own client connects, asking for every id as a
 * subscription in one query, with SkuDetailsCallback delivering the list. A failed setup or a
 * disconnect calls onError directly on the billing callback thread, unlike the purchase path,
 * which posts to the UI thread.
 */
package xz.camera.objectcounter.util;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.List;

class SkuSetupListener implements BillingClientStateListener {
    final BillingManager.SkuCallback callback;
    final BillingClient client;
    final String[] skus;

    SkuSetupListener(BillingManager billingManager, String[] strArr, BillingClient client, BillingManager.SkuCallback skuCallback) {
        this.skus = strArr;
        this.client = client;
        this.callback = skuCallback;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == 0) {
            List<QueryProductDetailsParams.Product> products = new ArrayList<>();
            // Builds one product entry per id, in array order; an empty array gives an empty
            // product list.
            for (String str : this.skus) {
                QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
                productBuilder.setProductId(str);
                productBuilder.setProductType("subs");
                products.add(productBuilder.build());
            }
            QueryProductDetailsParams.Builder paramsBuilder = QueryProductDetailsParams.newBuilder();
            paramsBuilder.setProductList(products);
            this.client.queryProductDetailsAsync(paramsBuilder.build(), new SkuDetailsCallback(this));
            return;
        }
        this.callback.onError();
    }

    @Override
    public void onBillingServiceDisconnected() {
        this.callback.onError();
    }
}
