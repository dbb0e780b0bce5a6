/*
 * Shows the monthly price and a purchase button, with the price read from the vip_month preference
 * or fetched once through BillingManager and cached, as in VipDialog. A tap starts a purchase of
 * vip_month; on success it posts MessageEvent code 200, saves vip_state as true and closes the
 * dialog, and on failure it shows a toast and stays open. Unlike the other dialogs here, the back
 * key can close it, while an outside touch cannot.
 */
package xz.camera.objectcounter.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.billingclient.api.ProductDetails;
import com.luck.picture.lib.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import xz.camera.objectcounter.R;
import xz.camera.objectcounter.bean.MessageEvent;
import xz.camera.objectcounter.util.BillingManager;
import xz.camera.objectcounter.util.PreferenceUtils;
import xz.camera.objectcounter.util.ScreenUtils;

public class VipPurchaseDialog extends Dialog {

    private final Context context;
    public VipPurchaseDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    private void setupViews(){
        TextView purchaseButton = findViewById(R.id.purchase_button);
        LinearLayout priceLayout = findViewById(R.id.price_layout);
        TextView priceText = findViewById(R.id.monthly_text);
        priceLayout.setVisibility(View.VISIBLE);
        // An empty or missing cached price triggers the billing query below, and the result is
        // stored under the same key.
        String priceStr = PreferenceUtils.getString2(context, "vip_month");
        if(TextUtils.isEmpty(priceStr)){
            BillingManager.getInstance().querySkuDetails((Activity) context, new String[]{"vip_month"}, new BillingManager.SkuCallback() {
                private void showPrice(String priceStr, TextView monthlyText){
                    monthlyText.setText(String.format(context.getString(R.string.monthly_text), priceStr));
                }
                @Override
                public void onSkuDetails(List<ProductDetails> productDetailsList) {
                    // Takes the first product and its first subscription offer.
                    ProductDetails.SubscriptionOfferDetails pd = productDetailsList.get(0).getSubscriptionOfferDetails().get(0);
                    // formatted price of the last pricing phase of the first offer
                    String price = pd.getPricingPhases().getPricingPhaseList().get(pd.getPricingPhases().getPricingPhaseList().size()-1).getFormattedPrice();
                    // The price is cached before it is shown, so later dialogs skip the query.
                    PreferenceUtils.putString2(context, "vip_month", price);
                    ((Activity)context).runOnUiThread(() -> showPrice(price, priceText));
                }
                @Override
                public void onError() {
                }
            });
        }else{
            priceText.setText(String.format(context.getString(R.string.monthly_text), priceStr));
        }
        purchaseButton.setOnClickListener(this::onPurchaseClick);
    }

    private void onPurchaseClick(View view){
        // Each tap creates a new BillingManager, while the price query above uses getInstance.
        BillingManager bm = new BillingManager();
        bm.purchase((Activity) context, "vip_month", new BillingManager.PurchaseCallback() {
            @Override
            public void onFailure() {
                if(context != null){
                    // Shows the failed_purchase string through ToastUtils.showToast. The dialog stays open.
                    ToastUtils.showToast(context, context.getString(R.string.failed_purchase));
                }
            }

            @Override
            public void onSuccess() {
                // Code 200 tells EventBus subscribers that the purchase went through.
                EventBus.getDefault().post(new MessageEvent(200));
                // Saves the subscription state so it persists after the dialog is gone.
                PreferenceUtils.putBoolean2(context, "vip_state", true);
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back key can close this dialog, but touches outside it cannot.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_vip_purchase);

        setupViews();
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.width = (int)(ScreenUtils.getScreenWidth(this.context)*0.8);
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(wl);
    }
}
