/*
 * Shows a demo image from the file count_demo.jpg in the cache directory, in a square sized to 80%
 * of the screen width, with a pulsing close button. The dialog cannot be cancelled, so the close
 * button is the only way out; it dismisses the dialog and then calls the listener's onConfirm.
 */
package xz.camera.objectcounter.dialog;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import xz.camera.objectcounter.R;
import xz.camera.objectcounter.util.ImageLoader;
import xz.camera.objectcounter.util.PathUtils;
import xz.camera.objectcounter.util.ScreenUtils;

public class DemoDialog extends Dialog {
    private final Context context;
    private OnDemoConfirmListener listener;
    public DemoDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Posting the animation delays it until after layout, so getWidth and getHeight give real
     * sizes for the centre pivot; before layout they would be 0 and the scale would anchor at the
     * top-left corner. The button scales from full size to 90% over 400ms and back, repeating
     * forever.
     */
    private void startPulse(TextView view){
        view.post(new Runnable() {
            @Override
            public void run() {
                ScaleAnimation scaleAnim = new ScaleAnimation(1, 0.9f, 1, 0.9f,
                        view.getWidth()/2, view.getHeight()/2);
                scaleAnim.setDuration(400);
                scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
                scaleAnim.setRepeatMode(ValueAnimator.REVERSE);
                view.startAnimation(scaleAnim);
            }
        });

    }

    private void setupViews(){
        TextView closeButton = findViewById(R.id.close_button);

        ImageView imageView = findViewById(R.id.image_view);
        // The image is a square of side 0.8 × screen width; for example, a 1080px screen gives 864
        // × 864px.
        imageView.setLayoutParams(new LinearLayout.LayoutParams((int)(ScreenUtils.getScreenWidth(this.context)*0.8), (int) (ScreenUtils.getScreenWidth(this.context)*0.8)));
        // The file name is appended directly to the string returned by PathUtils.getCacheDir, and
        // no separator is added here.
        ImageLoader.loadUrlCropped(context, imageView, PathUtils.getCacheDir(context) + "count_demo.jpg", 24);

        closeButton.setOnClickListener(this::onCloseClick);
        startPulse(closeButton);
    }

    private void onCloseClick(View view){
        // The dialog is dismissed before the listener runs, so onConfirm executes after it has
        // closed.
        dismiss();
        if(listener != null){
            listener.onConfirm();
        }
    }

    public void setListener(OnDemoConfirmListener demoConfirmListener){
        this.listener = demoConfirmListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_demo);
        setupViews();

        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.width = (int)(ScreenUtils.getScreenWidth(this.context)*0.8);
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(wl);
    }

    public interface OnDemoConfirmListener {
        void onConfirm();
    }
}
