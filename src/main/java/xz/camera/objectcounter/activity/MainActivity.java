/*
 * Main screen that shows saved counting images in a two-column grid, or six sample images when
 * there are none, and sends camera, payment and info actions to other activities. onCreate builds
 * the adapters and wires the listeners. It then starts a background file scan whose result is
 * applied on the UI thread. It also runs three checks throttled by timestamps stored in
 * preferences: a VIP state query, a rewarded-ad preload and a VIP purchase dialog. EventBus events
 * received between registration in onCreate and unregistration in onDestroy trigger refreshes,
 * ads, a rating prompt or the VIP view switch. Select mode is tracked by HistoryAdapter and
 * mirrored here in the toolbar icons.
 */
package xz.camera.objectcounter.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;

import com.tbruyelle.rxpermissions3.RxPermissions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xz.camera.objectcounter.MyApp;
import xz.camera.objectcounter.R;
import xz.camera.objectcounter.adapter.HistoryAdapter;
import xz.camera.objectcounter.adapter.SimpleAdapter;
import xz.camera.objectcounter.ads.RewardAdManager;
import xz.camera.objectcounter.ads.SplashAdManager;
import xz.camera.objectcounter.bean.FileBean;
import xz.camera.objectcounter.bean.MessageEvent;
import xz.camera.objectcounter.databinding.ActivityMainBinding;
import xz.camera.objectcounter.dialog.LoadingDialog;
import xz.camera.objectcounter.dialog.RateDialog;
import xz.camera.objectcounter.dialog.VipPurchaseDialog;
import xz.camera.objectcounter.util.BillingManager;
import xz.camera.objectcounter.util.DensityUtils;
import xz.camera.objectcounter.util.FileFactory;
import xz.camera.objectcounter.util.PathUtils;
import xz.camera.objectcounter.util.PreferenceUtils;
import xz.camera.objectcounter.util.ScreenUtils;

public class MainActivity extends BaseStatusBarActivity<ActivityMainBinding> {

    /**
     * Both adapters are created in initViews; bindListeners and loadHistory dereference them, so
     * they must run after it.
     */
    private HistoryAdapter historyAdapter;
    private SimpleAdapter simpleAdapter;
    /**
     * Created in onCreate before any click can reach the permission requests.
     */
    private RxPermissions permissions;

    /**
     * Entry from the animated left button; unlike the sample-grid path, its result handler may
     * preload a rewarded ad before opening the camera.
     */
    private void requestCameraPermission(View v) {
        permissions.request(Manifest.permission.CAMERA).subscribe(this::onRewardPermissionResult);
    }

    private void openPayPage(View view) {
        startActivity(new Intent(this, PayActivity.class));
    }

    private void openInfoPage(View view) {
        startActivity(new Intent(this, InfoActivity.class));
    }

    /**
     * Used as the BillingManager callback in requestVipState: persists the queried flag so
     * SplashActivity and onCreate see it, then updates the views.
     */
    private void saveVipState(boolean vip) {
        PreferenceUtils.putBoolean2(MainActivity.this, "vip_state", vip);
        updateVipViews(vip);
    }

    /**
     * VIP hides the overlay, whose click opens PayActivity, and shows the centre icon; non-VIP
     * does the reverse.
     */
    private void updateVipViews(boolean vip) {
        if (vip) {
            binding.frameOverlay.setVisibility(View.GONE);
            binding.centerIcon.setVisibility(View.VISIBLE);
        } else {
            binding.frameOverlay.setVisibility(View.VISIBLE);
            binding.centerIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the raw demo resource fully into memory in 10-byte reads, then writes it as
     * count_demo.jpg in the cache directory; any exception is printed and the copy is abandoned.
     */
    private void copyDemoImage() {
        InputStream in = getResources().openRawResource(R.raw.count_demo);
        try {
            File file = FileFactory.createFile(PathUtils.getCacheDir(this), "count_demo.jpg");
            FileOutputStream fos = new FileOutputStream(file);
            byte[] b = new byte[10];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int len;
            while ((len = in.read(b)) != -1) {
                baos.write(b, 0, len);
            }
            fos.write(baos.toByteArray());
            baos.close();
            in.close();
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pulses the left button between full size and 92% around a point 43dp from its left and top
     * edges; each half-cycle lasts 400 ms and the direction reverses forever.
     */
    private void startButtonAnimation() {
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.92f, 1.0f, 0.92f,
                DensityUtils.dpToPx(this, 43f), DensityUtils.dpToPx(this, 43f));
        scaleAnimation.setDuration(400L);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        binding.leftIcon.startAnimation(scaleAnimation);
    }

    /**
     * Scans the image directory on a new thread and posts the list back with runOnUiThread, as
     * views and adapters must only be touched on the UI thread.
     */
    private void loadHistory() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                File root = new File(PathUtils.getImageDir(MyApp.getContext()));
                List<File> list = FileFactory.listFiles(root);
                runOnUiThread(() -> updateFileList(list));
            }

            // Runs on the UI thread and always stops the refresh spinner first, so a
            // pull-to-refresh ends whichever branch follows.
            private void updateFileList(List<File> list) {
                binding.swipeRefreshLayout.setRefreshing(false);
                // A null or empty list switches to the sample grid and leaves select mode, hiding
                // the delete and select-all controls since there is nothing to select.
                if (list != null && list.size() > 0) {
                    binding.recyclerView.setVisibility(View.VISIBLE);
                    binding.resultRecyclerView.setVisibility(View.GONE);
                    // Each file becomes a FileBean holding only its absolute path; deleteSelected
                    // later reads this list back from the adapter.
                    List<FileBean> data = new ArrayList<>();
                    for (File f : list) {
                        FileBean fb = new FileBean();
                        fb.setFilePath(f.getAbsolutePath());
                        data.add(fb);
                    }
                    historyAdapter.setFiles(data);
                } else {
                    binding.recyclerView.setVisibility(View.GONE);
                    binding.resultRecyclerView.setVisibility(View.VISIBLE);
                    binding.topIcon.setVisibility(View.VISIBLE);
                    binding.rightIcon.setVisibility(View.GONE);
                    binding.checkBox.setVisibility(View.GONE);
                    historyAdapter.exitSelectMode();
                    List<Integer> sampleImages = new ArrayList<>();
                    sampleImages.add(R.drawable.e1);
                    sampleImages.add(R.drawable.e2);
                    sampleImages.add(R.drawable.e3);
                    sampleImages.add(R.drawable.e5);
                    sampleImages.add(R.drawable.e6);
                    sampleImages.add(R.drawable.e4);
                    simpleAdapter.setItems(sampleImages);
                }
            }
        }.start();
    }

    /**
     * Must run after initViews, since it registers callbacks on both adapters.
     */
    private void bindListeners() {
        binding.rightIcon.setOnClickListener(this::deleteSelected);
        // This empty listener is replaced at the end of this method, so a top-icon tap opens
        // InfoActivity.
        binding.topIcon.setOnClickListener((v) -> {});
        binding.checkBox.setOnCheckedChangeListener(this::onSelectAllChanged);

        // A tap on a sample image goes straight to the camera permission request, without the
        // rewarded-ad preload.
        simpleAdapter.setListener(this::requestCameraAndOpen);
        binding.leftIcon.setOnClickListener(this::requestCameraPermission);

        historyAdapter.setListener(new HistoryAdapter.OnItemActionListener() {
            @Override
            public void onItemOpened(String filePath) {
                Intent intent = new Intent(MainActivity.this, BigImageActivity.class);
                intent.putExtra("img_path", filePath);
                startActivity(intent);
            }

            // Swaps the info icon for the delete icon and the select-all box. Unchecking the box
            // fires onSelectAllChanged(false) only if it was checked, which clears every entry's
            // mark.
            @Override
            public void onSelectModeEntered() {
                binding.topIcon.setVisibility(View.GONE);
                binding.rightIcon.setVisibility(View.VISIBLE);
                binding.checkBox.setVisibility(View.VISIBLE);
                binding.checkBox.setChecked(false);
            }
        });

        // Only reachable while the overlay is visible, that is when the user is not VIP.
        binding.frameOverlay.setOnClickListener(this::openPayPage);
        binding.topIcon.setOnClickListener(this::openInfoPage);
    }

    private void initViews() {
        // Initialize adapters and RecyclerViews
        historyAdapter = new HistoryAdapter(this);
        binding.recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        binding.recyclerView.setAdapter(historyAdapter);

        simpleAdapter = new SimpleAdapter(this);
        binding.resultRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        binding.resultRecyclerView.setAdapter(simpleAdapter);

        // Setup SwipeRefreshLayout
        binding.swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.red));
        // Pulling down rescans the directory, and loadHistory clears the spinner when done.
        binding.swipeRefreshLayout.setOnRefreshListener(this::loadHistory);

        // Adjust bottomIcon dimensions based on screen width
        int screenWidth = ScreenUtils.getScreenWidth(this) - DensityUtils.dpToPx(this, 28);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(screenWidth, screenWidth / 4);
        binding.bottomIcon.setLayoutParams(lp);
        binding.bottomIcon.setBackground(getDrawable(R.drawable.bg_w8));

        // Vertically center statusText with margins based on the same width
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // With width 996, integer division gives a left margin of 332 + 99 = 431 px and a right
        // margin of 199 px.
        flp.setMargins(screenWidth / 3 + screenWidth / 10, 0, screenWidth / 5, 0);
        flp.gravity = Gravity.CENTER_VERTICAL;
        binding.statusText.setLayoutParams(flp);
    }

    private void requestVipState() {
        // Query the VIP state at most once every five minutes
        if (System.currentTimeMillis() - PreferenceUtils.getLong2(this, "last_request_vip_time") > 5 * 60 * 1000) {
            // The timestamp is stored before the query starts, so any call within the next 300,000
            // ms skips the query whatever this one returns.
            PreferenceUtils.putLong2(this, "last_request_vip_time", System.currentTimeMillis());
            BillingManager.getInstance().queryVipState(this, this::saveVipState);
        }
    }

    /**
     * Deletes the file of every checked entry, then rescans so the grid, or the sample view if
     * nothing is left, reflects the deletions.
     */
    private void deleteSelected(View v) {
        if (historyAdapter == null) return;

        // Show a simple loading dialog while deleting files
        Dialog loadDialog = new LoadingDialog(this);
        loadDialog.show();

        for (FileBean fb : historyAdapter.getFiles()) {
            if (fb.isCheckState()) {
                FileFactory.deleteFile(fb.getFilePath());
            }
        }

        loadHistory();
        loadDialog.dismiss();
    }

    /**
     * Handles the select-all checkbox; also reached from onSelectModeEntered when it unchecks the
     * box.
     */
    private void onSelectAllChanged(CompoundButton compoundButton, boolean b) {
        if (historyAdapter != null) {
            historyAdapter.setAllChecked(b);
        }
    }

    /**
     * Permission callback for the sample-grid path: opens the camera on grant, otherwise asks the
     * user to enable the permission in settings.
     */
    private void onCameraPermissionResult(Boolean granted) {
        if (granted) {
            startActivity(new Intent(MainActivity.this, CameraActivity.class));
        } else {
            Toast.makeText(this, "Please open camera permissions in settings", Toast.LENGTH_SHORT).show();
        }
    }

    private void requestCameraAndOpen() {
        permissions.request(Manifest.permission.CAMERA).subscribe(this::onCameraPermissionResult);
    }

    /**
     * Preloads under the same rule as onCreate: show_demo must be set, the ad count at most 10 (10
     * still loads, 11 does not), and more than 180,000 ms must have passed since the stored
     * request time. The camera opens whether or not an ad loads.
     */
    private void onRewardPermissionResult(Boolean granted) {
        if (granted) {
            if (PreferenceUtils.getBoolean2(this, "show_demo", false)) {
                // 超过十次则不再加载激励广告
                if (PreferenceUtils.getInt2(this, "ad_use_count", 0) <= 10) {
                    if (System.currentTimeMillis() - PreferenceUtils.getLong2(this, "last_request_reward_ad_time") > 3 * 60 * 1000L) {
                        RewardAdManager.getInstance().load(this);
                    }
                }
            }

            startActivity(new Intent(MainActivity.this, CameraActivity.class));
        } else {
            Toast.makeText(this, "Please open camera permissions in settings", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected ActivityMainBinding createBinding() {
        return ActivityMainBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        // Marks the main screen as reached, so SplashActivity stops forwarding straight here on
        // later non-VIP launches.
        PreferenceUtils.putBoolean2(this, "first_use", false);

        permissions = new RxPermissions(this);

        startButtonAnimation();
        // Order matters: initViews creates the adapters that bindListeners and loadHistory use.
        initViews();
        bindListeners();
        loadHistory();

        requestVipState();

        // Load rewarded ad if user hasn't exceeded usage
        if (PreferenceUtils.getBoolean2(this, "show_demo", false)) {
            if (PreferenceUtils.getInt2(this, "ad_use_count", 0) <= 10) {
                // Requires more than 180,000 ms (three minutes) since the stored request time.
                if (System.currentTimeMillis() - PreferenceUtils.getLong2(this, "last_request_reward_ad_time") > 3 * 60 * 1000L) {
                    RewardAdManager.getInstance().load(this);
                }
            }
        }

        // Copy the demo image if it does not exist yet
        new Thread() {
            @Override
            public void run() {
                // The file check and copy do blocking I/O, so they run on this separate thread.
                super.run();
                if (!new File(PathUtils.getCacheDir(MainActivity.this) + "count_demo.jpg").exists()) {
                    copyDemoImage();
                }
            }
        }.start();

        // Auto-show VIP dialog at fixed intervals if user is not VIP
        if (!PreferenceUtils.getBoolean2(this, "vip_state", false)) {
            // 1800 minutes is 108,000,000 ms, so the dialog appears at most once per 30 hours; the
            // time is stored only when it is shown.
            if (System.currentTimeMillis() - PreferenceUtils.getLong2(this, "last_vip_dialog_time") > 1800 * 60 * 1000L) {
                VipPurchaseDialog vp = new VipPurchaseDialog(this);
                vp.show();
                PreferenceUtils.putLong2(this, "last_vip_dialog_time", System.currentTimeMillis());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so the destroyed activity no longer receives
        // events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // If in select mode, exit select mode instead of finishing activity
            if (null != historyAdapter && historyAdapter.isSelectMode()) {
                historyAdapter.exitSelectMode();
                historyAdapter.setAllChecked(false);
                binding.rightIcon.setVisibility(View.GONE);
                binding.checkBox.setVisibility(View.GONE);
                binding.topIcon.setVisibility(View.VISIBLE);
                // Returning true consumes the key, so the activity stays open.
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Delivered on the main thread whatever thread posted it, so each branch may touch views;
     * codes other than those listed are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // msgCode 1 refreshes the history list
        if (event.msgCode == 1) {
            loadHistory();
        } else if (event.msgCode == 2) {
            // Code 2 preloads a rewarded ad without the count and time limits used in onCreate.
            RewardAdManager.getInstance().load(this);
        } else if (event.msgCode == 3) {
            // Code 3 prompts for a rating unless the rate_dialog flag is set, at most once per
            // 172,800,000 ms (two days).
            if (!PreferenceUtils.getBoolean2(this, "rate_dialog", false)) {
                if (System.currentTimeMillis() - PreferenceUtils.getLong2(this, "rate_last_show_time") > 2 * 24 * 60 * 60 * 1000L) {
                    RateDialog rateDialog = new RateDialog(this);
                    rateDialog.show();
                    PreferenceUtils.putLong2(this, "rate_last_show_time", System.currentTimeMillis());
                }
            }
        } else if (event.msgCode == 4) {
            // Code 4 and onResume pass 2 here, while SplashActivity passes 1.
            SplashAdManager.getInstance().show(this, 2);
        } else if (event.msgCode == 200) {
            // Code 200 is posted by PayActivity after a purchase that has already saved vip_state,
            // so only the views change here.
            updateVipViews(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including when an activity started from it closes.
        SplashAdManager.getInstance().show(this, 2);
    }
}
