/*
 * Provides the camera screen: it builds the capture overlay for TakePhotoActivity, takes a photo
 * or picks one from the system gallery, and sends the file to CountResultActivity as the
 * "image_path" extra. The first launch shows a demo dialog that opens the bundled sample image.
 * Before each capture or pick, a per-day limit for VIP users is checked against counters in
 * preferences. The activity listens on EventBus and closes itself when the result screen reports a
 * finished count.
 */
package xz.camera.objectcounter.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.luck.picture.lib.basic.PictureSelectionSystemModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import xz.camera.objectcounter.R;
import xz.camera.objectcounter.bean.MessageEvent;
import xz.camera.objectcounter.dialog.ConfirmDialog;
import xz.camera.objectcounter.dialog.DemoDialog;
import xz.camera.objectcounter.dialog.LoadingDialog;
import xz.camera.objectcounter.util.PathUtils;
import xz.camera.objectcounter.util.PreferenceUtils;

public class CameraActivity extends TakePhotoActivity {

    private ImageView cameraButton;
    private long lastClickTime;

    @Override
    public View createCameraView() {
        // This activity is registered here rather than in onCreate, and unregistered in onDestroy,
        // so createCameraView must run once per instance.
        EventBus.getDefault().register(this);
        View cameraView = View.inflate(this, R.layout.activity_camera, null);
        cameraView.findViewById(R.id.btn_camera_back).setOnClickListener(this::onBackClick);
        cameraButton = cameraView.findViewById(R.id.btn_camera);
        cameraButton.setOnClickListener(this::onCameraClick);
        cameraView.findViewById(R.id.btn_album).setOnClickListener(this::onAlbumClick);
        // The "show_demo" flag is set before the dialog opens, so the demo is offered only on the
        // first launch.
        boolean showDemo = PreferenceUtils.getBoolean2(this, "show_demo", false);
        if (!showDemo) {
            PreferenceUtils.putBoolean2(this, "show_demo", true);
            DemoDialog dialog = new DemoDialog(this);
            dialog.show();
            dialog.setListener(this::openDemoResult);
        }
        return cameraView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Codes 2 and 3 are posted by CountResultActivity after a demo or real count finishes, so this
     * screen closes once a result is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.msgCode) {
            case 2:
            case 3:
                finish();
                break;
        }
    }

    /**
     * Runs as the takePhoto callback; it dismisses the loading dialog opened in onCameraClick and
     * then opens the result screen.
     */
    private void showPhoto(LoadingDialog loadingDialog, File imageFile) {
        loadingDialog.dismiss();
        Intent intent = new Intent(this, CountResultActivity.class);
        intent.putExtra("image_path", imageFile.getAbsolutePath());
        startActivity(intent);
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * 拍照
     */
    private void onCameraClick(View v) {
        // Ignores taps that come within 3000 ms of the last accepted tap. For example, a tap at 0
        // ms is accepted, one at 2500 ms is dropped, and one at 3001 ms is accepted. lastClickTime
        // starts at 0, so the first tap always passes.
        long now = System.currentTimeMillis();
        if (now - lastClickTime <= 3000) {
            return;
        }
        lastClickTime = now;

        // The throttle timestamp is updated before the limit check, so a tap refused by the limit
        // still blocks the next 3 seconds.
        if (isDailyLimitReached()) {
            return;
        }

        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        takePhoto(imageFile -> showPhoto(loadingDialog, imageFile));
    }

    /**
     * 相册
     */
    private void onAlbumClick(View v) {
        if (isDailyLimitReached()) {
            return;
        }
        pickImageFromAlbum();
    }

    /**
     * 演示
     */
    private void openDemoResult() {
        Intent intent = new Intent(this, CountResultActivity.class);
        // Points at count_demo.jpg in the cache directory. CountResultActivity matches this exact
        // path to switch to its offline demo result.
        intent.putExtra("image_path", PathUtils.getCacheDir(this) + "count_demo.jpg");
        startActivity(intent);
    }

    /**
     * 从相册选择图片
     */
    private void pickImageFromAlbum() {
        PictureSelectionSystemModel selectionModel = PictureSelector.create(this)
                .openSystemGallery(SelectMimeType.ofImage());
        // Selection mode 1 asks for a single image, which is why only result.get(0) is read.
        selectionModel.setSelectionMode(1);
        selectionModel.forSystemResultActivity(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                Luban.Builder compressionBuilder = Luban.with(CameraActivity.this);
                // Compresses the picked file with Luban before counting; ignoreBy(100) sets
                // Luban's size threshold for skipping compression. Only onSuccess moves on, while
                // start, error and cancel do nothing.
                compressionBuilder.load(result.get(0).getRealPath());
                compressionBuilder.ignoreBy(100);
                compressionBuilder.setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        Intent intent = new Intent(CameraActivity.this, CountResultActivity.class);
                        intent.putExtra("image_path", file.getAbsolutePath());
                        startActivity(intent);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
                compressionBuilder.launch();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Check whether the user has reached the daily usage limit for the current day.
     */
    private boolean isDailyLimitReached() {
        // The limit applies only to VIP users whose "vip_day_max_count" has reached 20.
        // CountResultActivity adds 1 to that counter after each paid count.
        boolean vipState = PreferenceUtils.getBoolean2(this, "vip_state", false);
        if (!vipState || PreferenceUtils.getInt2(this, "vip_day_max_count", 0) < 20) {
            // Not subscribed or has not reached 20 operations — proceed
            return false;
        }
        String todayString = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                .format(new Date(System.currentTimeMillis()));
        String recordedDay = PreferenceUtils.getString2(this, "vip_new_day");
        // A new or missing day resets the counter to 0 and lets the action go ahead. For example,
        // with the counter at 20 and a stored day of yesterday, the day becomes today, the counter
        // becomes 0 and false is returned. With the same counter and today's date stored, the
        // confirm dialog opens and true is returned.
        if (TextUtils.isEmpty(recordedDay) || !todayString.equals(recordedDay)) {
            // Reset the count when the date changes
            PreferenceUtils.putString2(this, "vip_new_day", todayString);
            PreferenceUtils.putInt2(this, "vip_day_max_count", 0);
            return false;
        }
        new ConfirmDialog(this).show();
        return true;
    }
}
