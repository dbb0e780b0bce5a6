/*
 * Subscription screen for the vip_quarter product: it shows a banner sized from the screen width,
 * fills in the price and starts the purchase. The price is read from preferences; only when none
 * is cached is it queried through BillingManager and then cached for next time. A successful
 * purchase saves vip_state, notifies MainActivity through EventBus code 200 and closes the screen.
 */
package xz.camera.objectcounter.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import xz.camera.objectcounter.R;
import xz.camera.objectcounter.bean.MessageEvent;
import xz.camera.objectcounter.util.BillingManager;
import xz.camera.objectcounter.util.DensityUtils;
import xz.camera.objectcounter.util.ImageLoader;
import xz.camera.objectcounter.util.PreferenceUtils;
import xz.camera.objectcounter.util.ScreenUtils;

public class PayActivity extends AppCompatActivity {

    private ImageView bannerImage;

    private void onCloseClick(View view) {
        finish();
    }

    /**
     * Nothing happens on failure, so the screen stays open for another try.
     */
    private void onBuyClick(View view) {
        BillingManager.getInstance().purchase(this, "vip_quarter", new BillingManager.PurchaseCallback() {
            @Override
            public void onSuccess() {
                // 保存VIP状态
                PreferenceUtils.putBoolean2(PayActivity.this, "vip_state", true);

                // MainActivity handles code 200 on its main thread by hiding the VIP overlay,
                // since its views do not reread the preference.
                EventBus.getDefault().post(new MessageEvent(200));

                finish();
            }

            @Override
            public void onFailure() {
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_commit);

        bannerImage = findViewById(R.id.banner_image);

        int screenWidth = ScreenUtils.getScreenWidth(this);
        // Example: a 1080 px screen gives a 756 x 734 px banner, as 1080 x 0.68 = 734.4 is
        // truncated by the int cast.
        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int)(screenWidth * 0.7), (int)(screenWidth * 0.68));
        lp.setMargins(0, DensityUtils.dpToPx(this, 80), 0, 0);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

        bannerImage.setLayoutParams(lp);

        ImageLoader.loadCropped(this, bannerImage, getDrawable(R.drawable.banner), 20);

        findViewById(R.id.close_button).setOnClickListener(this::onCloseClick);

        TextView purchaseBtn = findViewById(R.id.purchase_button);
        TextView priceText = findViewById(R.id.tv_price);

        purchaseBtn.setOnClickListener(this::onBuyClick);

        String price = PreferenceUtils.getString2(this, "vip_quarter");

        // An empty or missing cached price triggers the query; otherwise the cached text is shown
        // at once.
        if (TextUtils.isEmpty(price)) {
            BillingManager.getInstance().querySkuDetails(this, new String[]{"vip_quarter"}, new BillingManager.SkuCallback() {
                @Override
                public void onSkuDetails(List<ProductDetails> skuDetails) {
                    try {
                        // Takes the first product and its first offer; an empty or null list
                        // throws, is caught below, and leaves the price text as laid out.
                        ProductDetails.SubscriptionOfferDetails productDetails = skuDetails.get(0).getSubscriptionOfferDetails().get(0);

                        // The last pricing phase holds the regular price
                        final String price = productDetails.getPricingPhases().getPricingPhaseList().get(productDetails.getPricingPhases().getPricingPhaseList().size() - 1).getFormattedPrice();

                        PreferenceUtils.putString2(PayActivity.this, "vip_quarter", price);

                        // The TextView may only be changed on the UI thread, so the update is
                        // posted there rather than made from the callback's thread.
                        runOnUiThread(() -> setPriceText(price, priceText));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void setPriceText(String price, TextView priceText) {
                    priceText.setText(String.format(getString(R.string.vip_price), price));
                }

                @Override
                public void onError() {

                }
            });
        } else {
            priceText.setText(String.format(getString(R.string.vip_price), price));
        }
    }
}
