/*
 * Shows one image full screen, with buttons to go back, share it or save it to the gallery. The
 * image path arrives as the "img_path" intent extra and is kept in imagePath, which the share and
 * save handlers both read. The crop view is used only as a viewer, with its crop overlay turned
 * off.
 */
package xz.camera.objectcounter.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.luck.picture.lib.utils.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;

import xz.camera.objectcounter.R;
import xz.camera.objectcounter.util.ScreenUtils;
import xz.camera.objectcounter.util.ShareUtils;
import xz.camera.objectcounter.widget.cropview.CropImageView;

public class BigImageActivity extends AppCompatActivity {

    private String imagePath;
    private CropImageView cropView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar here uses light text over the dark image screen, unlike
        // BaseStatusBarActivity.
        ImmersionBar.with(this).statusBarDarkFont(false).init();
        setContentView(R.layout.activity_big_image);
        initViews();
    }

    private void initViews() {
        // Everything is inside one try, so any exception is only logged and leaves the later views
        // and listeners unset.
        try {
            imagePath = getIntent().getStringExtra("img_path");
            View statusBar = findViewById(R.id.status_bar);
            // Sizes the placeholder view to the screen width and the status bar's height, so the
            // content starts below the status bar.
            statusBar.setLayoutParams(new RelativeLayout.LayoutParams(
                    ScreenUtils.getScreenWidth(this), ImmersionBar.getStatusBarHeight(this)));
            findViewById(R.id.btn_back).setOnClickListener(this::onBackClick);
            cropView = findViewById(R.id.crop_view);
            cropView.setShowCropOverlay(false);
            // decodeFile yields null for a missing or unreadable path, and the crop view then
            // receives that null bitmap.
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            cropView.setImageBitmap(bitmap);
            LinearLayout btnShare = findViewById(R.id.btn_share);
            LinearLayout btnSave = findViewById(R.id.btn_save);
            btnShare.setOnClickListener(this::onShareClick);
            btnSave.setOnClickListener(this::onSaveClick);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onShareClick(View v) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        ShareUtils.shareImage(this, new File(imagePath));
    }

    private void onSaveClick(View v) {
        saveImageToGallery();
    }

    private void saveImageToGallery() {
        try {
            if (TextUtils.isEmpty(imagePath)) {
                return;
            }
            // insertImage copies the file into MediaStore, with the current millisecond time as
            // its title and "save_img" as its description.
            String url = MediaStore.Images.Media.insertImage(
                    getContentResolver(), imagePath, String.valueOf(System.currentTimeMillis()), "save_img");
            // The success toast appears only when MediaStore returns a non-empty URI string;
            // otherwise nothing is shown.
            if (!TextUtils.isEmpty(url)) {
                ToastUtils.showToast(this, getString(R.string.photo_saved_successfully));
            }
            // The scan broadcast is sent even when insertImage returned nothing.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, android.net.Uri.parse(imagePath));
            sendBroadcast(intent);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
}
