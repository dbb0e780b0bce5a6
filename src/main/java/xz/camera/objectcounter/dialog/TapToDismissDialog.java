/*
 * Shows dialog_tap_screen in a non-cancelable, untitled dialog with a transparent background,
 * sized to 80% of the screen width. onCreate sets up the window, sets the content and wires
 * bt_close. That button's handler debounces clicks, dismisses the dialog, then notifies the
 * optional callback.
 */
package xz.camera.objectcounter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import xz.camera.objectcounter.R;
import xz.camera.objectcounter.util.ScreenUtils;

public class TapToDismissDialog extends Dialog {
    DismissCallback callback;
    private final Context context;
    /**
     * Time of the last handled close click; starting at zero lets the first click through.
     */
    private long lastClickTime = 0;

    public interface DismissCallback {
        void onDismiss();
    }

    public TapToDismissDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }


    private void bindViews() {
        findViewById(R.id.bt_close).setOnClickListener(this::onCloseClicked);
    }

    /**
     * For example, with a handled click at 10000 ms, a click at 11500 ms is dropped (1500 < 2000)
     * and one at 12000 ms is handled.
     */
    private void onCloseClicked(View v) {
        // Ignore clicks within two seconds of the last handled one
        if (System.currentTimeMillis() - lastClickTime < 2000) {
            return;
        }
        dismiss();
        lastClickTime = System.currentTimeMillis();
        if (callback != null) {
            callback.onDismiss();
        }
    }

    public void setCallback(DismissCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back key and touches outside the window do not close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.dialog_tap_screen);

        // Must follow setContentView, since findViewById can only find bt_close once the layout is
        // set.
        bindViews();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // A 1080-pixel-wide screen gives 864; the int cast drops any fraction.
        params.width = (int) (ScreenUtils.getScreenWidth(context) * 0.8);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

}
