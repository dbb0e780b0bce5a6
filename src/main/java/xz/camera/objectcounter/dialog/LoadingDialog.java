/*
 * Shows the dialog_loading layout as an untitled dialog with a transparent background, 80% of the
 * screen width. Back presses and outside touches cannot close it, so the code that shows it must
 * call dismiss itself.
 */
package xz.camera.objectcounter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import xz.camera.objectcounter.R;
import xz.camera.objectcounter.util.ScreenUtils;

public class LoadingDialog extends Dialog {
    /**
     * Used only to read the screen width when sizing the window.
     */
    private Context context;

    public LoadingDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_loading);

        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.width = (int)(ScreenUtils.getScreenWidth(this.context)*0.8);
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(wl);
    }
}
