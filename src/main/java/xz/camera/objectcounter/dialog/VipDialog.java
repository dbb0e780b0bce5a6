/*
 * Promotes the monthly subscription with a rounded image, the monthly price and a pulsing buy
 * button. The price is taken from the vip_month preference when it is cached; otherwise it is
 * queried once through BillingManager, cached, and shown on the UI thread. The close button
 * dismisses the dialog and then calls onClose, while the buy button only calls onBuy and leaves
 * the dialog open. The Activity casts mean the context must be an Activity.
 */
package xz.camera.objectcounter.dialog;

import android.animation.ValueAnimator;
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
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

import xz.camera.objectcounter.R;
import xz.camera.objectcounter.util.BillingManager;
import xz.camera.objectcounter.util.ImageLoader;
import xz.camera.objectcounter.util.PreferenceUtils;
import xz.camera.objectcounter.util.ScreenUtils;

public class VipDialog extends Dialog {
    private final Context context;
    private OnVipDialogListener listener;
    public VipDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Posting the animation delays it until after layout, so the pivot is the real centre. The
     * button scales between full size and 95% every 400ms, reversing forever.
     */
    private void startPulse(TextView view){
        view.post(new Runnable() {
            @Override
            public void run() {
                ScaleAnimation scaleAnim = new ScaleAnimation(1, 0.95f, 1, 0.95f,
                        view.getWidth()/2, view.getHeight()/2);
                scaleAnim.setDuration(400);
                scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
                scaleAnim.setRepeatMode(ValueAnimator.REVERSE);
                view.startAnimation(scaleAnim);
            }
        });

    }

    private void setupViews(){

        TextView vipButton = findViewById(R.id.vip_button);

        ImageView vipImage = findViewById(R.id.vip_image);
        // The image is 0.7 × screen width wide and 0.71 × screen width tall; for example, a 1080px
        // screen gives 756 × 766px.
        vipImage.setLayoutParams(new LinearLayout.LayoutParams((int)(ScreenUtils.getScreenWidth(this.context)*0.7), (int) (ScreenUtils.getScreenWidth(this.context)*0.71)));
        ImageLoader.loadRounded(context, vipImage, context.getDrawable(R.mipmap.vip), 14);

        LinearLayout priceLayout = findViewById(R.id.price_layout);
        TextView monthlyText = findViewById(R.id.monthly_text);
        priceLayout.setVisibility(View.VISIBLE);
        String priceStr = PreferenceUtils.getString2(context, "vip_month");
        // TextUtils.isEmpty is true for both null and "", so a missing cached price triggers the
        // billing query.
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
                    // The price is cached before display, so later dialogs read it from
                    // preferences and skip the query.
                    PreferenceUtils.putString2(context, "vip_month", price);
                    ((Activity)context).runOnUiThread(() -> showPrice(price, monthlyText));
                }
                @Override
                public void onError() {
                }
            });
        }else{
            // The cached price fills the placeholder in the monthly_text format string.
            monthlyText.setText(String.format(context.getString(R.string.monthly_text), priceStr));
        }

        findViewById(R.id.vip_close).setOnClickListener(this::onCloseClick);
        vipButton.setOnClickListener(this::onVipClick);

        startPulse(vipButton);
    }

    private void onCloseClick(View view){
        dismiss();
        if(listener != null){
            listener.onClose();
        }
    }

    /**
     * The dialog stays open, so closing it after a purchase is up to the listener.
     */
    private void onVipClick(View view){
        if(listener != null){
            listener.onBuy();
        }
    }

    public void setListener(OnVipDialogListener vipDialogListener){
        this.listener = vipDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_vip);
        setupViews();

        WindowManager.LayoutParams wl = getWindow().getAttributes();
        // The window is 70% of the screen width, matching the image width set in setupViews.
        wl.width = (int)(ScreenUtils.getScreenWidth(this.context)*0.7);
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(wl);
    }

    public interface OnVipDialogListener{
        void onClose();
        void onBuy();
    }
}
