/*
 * Asks the user for a star rating in a dialog that back presses and outside touches cannot close.
 * The later button just dismisses it. Submitting with zero stars shows a hint toast and keeps the
 * dialog open. Any non-zero rating saves rate_dialog as true, and a rating of at least 4 also
 * tries to open this app's Play Store page before the dialog closes.
 */
package xz.camera.objectcounter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRatingBar;

import com.luck.picture.lib.utils.ToastUtils;

import xz.camera.objectcounter.R;
import xz.camera.objectcounter.util.PreferenceUtils;
import xz.camera.objectcounter.util.ScreenUtils;

public class RateDialog extends Dialog {

    private final Context context;

    public RateDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    private void setupViews(){
        AppCompatRatingBar ratingBar = findViewById(R.id.rating_bar);
        TextView laterActionButton = findViewById(R.id.later_action_button);
        TextView sendRateActionButton = findViewById(R.id.send_rate_action_button);
        laterActionButton.setOnClickListener(this::onLaterClick);
        sendRateActionButton.setOnClickListener(v -> onSubmitClick(ratingBar, v));
    }

    private void onLaterClick(View view){
        dismiss();
    }

    /**
     * For example, a rating of 3.5 saves the flag and closes the dialog, while a rating of 4 also
     * launches the store page.
     */
    private void onSubmitClick(AppCompatRatingBar ratingBar, View view){
        float ratingValue = ratingBar.getRating();
        if(ratingValue == 0){
            ToastUtils.showToast(context, context.getString(R.string.click_rating_star_hint));
            return;
        }
        // The flag is saved before the store launch, so it is recorded even if the launch fails.
        PreferenceUtils.putBoolean2(context, "rate_dialog", true);
        // only ratings of 4 stars or more open the store page
        if(ratingValue >= 4){
            try{
                Uri uri = Uri.parse("market://details?id=xz.camera.objectcounter");
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // The intent is limited to the Play Store app's package; if no app can handle it,
                // startActivity throws, the catch below prints the error, and the dialog still
                // closes.
                myAppLinkToMarket.setPackage("com.android.vending");
                // FLAG_ACTIVITY_NEW_TASK is needed when the context used to start the activity is
                // not an Activity.
                myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                myAppLinkToMarket.setData(uri);
                context.startActivity(myAppLinkToMarket);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_rate);
        setupViews();
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        // The dialog takes 80% of the screen width, with its height wrapping its content.
        wl.width = (int)(ScreenUtils.getScreenWidth(this.context)*0.8);
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(wl);
    }
}
