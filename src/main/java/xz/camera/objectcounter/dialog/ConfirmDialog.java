/*
 * Shows the dialog_confirm layout as an untitled dialog with a transparent background, 80% of the
 * screen width. Back presses and outside touches are disabled, so its OK button is the only way to
 * close it.
 */
package xz.camera.objectcounter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import xz.camera.objectcounter.R;
import xz.camera.objectcounter.util.ScreenUtils;

public class ConfirmDialog extends Dialog {
    private final Context context;
    public ConfirmDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }


    private void setupViews(){
        TextView okActionButton = findViewById(R.id.ok_action_button);
        okActionButton.setOnClickListener(this::onOkClick);
    }

    private void onOkClick(View view){
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Window features must be requested before setContentView, or Android throws an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own shape show through.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_confirm);
        setupViews();

        // The width is set after the content is in place; for example, a 1080px screen gives a
        // 864px-wide dialog.
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.width = (int)(ScreenUtils.getScreenWidth(this.context)*0.8);
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(wl);
    }
}
