/*
 * Second step of a purchase: receives the product details that SetupListener asked for and
 * launches Google Play's billing flow for the first product. The launch is posted to the UI thread
 * through the activity, and it uses the offer token of the product's first subscription offer and
 * the client that purchase stored on BillingManager. Failures before the flow opens go to the
 * purchase callback's onFailure, while the outcome of the flow itself arrives in the
 * purchases-updated listener set up in BillingManager.purchase.
 */
package xz.camera.objectcounter.util;

import android.app.Activity;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

class ProductDetailsCallback implements ProductDetailsResponseListener {
    final SetupListener setupListener;

    ProductDetailsCallback(SetupListener setupListener) {
        this.setupListener = setupListener;
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
        // A null or empty list ends the purchase with onFailure, called directly on the billing
        // callback thread.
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
        // Only the first product and its first subscription offer are used; with no offers, the
        // token is left empty.
        List<ProductDetails.SubscriptionOfferDetails> offers = ((ProductDetails) list.get(0)).getSubscriptionOfferDetails();
        if (offers != null && offers.size() > 0) {
            offerToken = offers.get(0).getOfferToken();
        } else {
            offerToken = "";
        }
        List<BillingFlowParams.ProductDetailsParams> productParams = new ArrayList<>();
        BillingFlowParams.ProductDetailsParams.Builder productBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
        productBuilder.setProductDetails((ProductDetails) list.get(0));
        productBuilder.setOfferToken(offerToken);
        productParams.add(productBuilder.build());
        BillingFlowParams.Builder flowBuilder = BillingFlowParams.newBuilder();
        flowBuilder.setProductDetailsParamsList(productParams);
        // Any response other than OK from the launch counts as failure; on OK, the result is left
        // to the purchases-updated listener.
        if (this.setupListener.manager.billingClient.launchBillingFlow(activity, flowBuilder.build()).getResponseCode() != 0) {
            purchaseCallback.onFailure();
        }
    }
}
