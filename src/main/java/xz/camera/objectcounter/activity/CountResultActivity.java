/*
 * Shows an image and an object count obtained from a remote counting service, and lets the user
 * adjust, save or share the result. The image path comes from the "image_path" extra. initViews
 * decides whether a count may run: the demo image, VIP users and users with a loaded rewarded ad
 * go straight to countObjects, and everyone else sees the VIP purchase dialog. countObjects runs
 * on a worker thread, draws the detections onto sourceBitmap, and reports back on the UI thread.
 * Its attempt type decides which usage counter in preferences is increased. EventBus messages tell
 * other screens when a count, save or purchase has finished.
 */
package xz.camera.objectcounter.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cz.msebera.android.httpclient.client.methods.CloseableHttpResponse;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClientBuilder;
import cz.msebera.android.httpclient.util.EntityUtils;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.luck.picture.lib.utils.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import xz.camera.objectcounter.R;
import xz.camera.objectcounter.SampleResponse;
import xz.camera.objectcounter.ads.RewardAdManager;
import xz.camera.objectcounter.bean.CountResultBean;
import xz.camera.objectcounter.bean.MessageEvent;
import xz.camera.objectcounter.dialog.LoadingDialog;
import xz.camera.objectcounter.dialog.TapToDismissDialog;
import xz.camera.objectcounter.dialog.VipDialog;
import xz.camera.objectcounter.util.BillingManager;
import xz.camera.objectcounter.util.FileFactory;
import xz.camera.objectcounter.util.PathUtils;
import xz.camera.objectcounter.util.PreferenceUtils;
import xz.camera.objectcounter.util.ResultRenderer;
import xz.camera.objectcounter.util.ScreenUtils;
import xz.camera.objectcounter.util.ShareUtils;
import xz.camera.objectcounter.widget.cropview.CropImageView;

public class CountResultActivity extends AppCompatActivity {

    private String imagePath;
    private LoadingDialog loadingDialog;
    private CropImageView resultImage;
    private RelativeLayout resultLayout;
    private TextView countText;
    private LinearLayout plusButton;
    private LinearLayout minusButton;
    private LinearLayout saveButton;
    private LinearLayout shareButton;
    /**
     * Keeps the decoded original so detections are always drawn onto the untouched image, not onto
     * an earlier result.
     */
    private Bitmap sourceBitmap;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_count_result);
        ImmersionBar.with(this).statusBarDarkFont(false).init();
        imagePath = getIntent().getStringExtra("image_path");
        initViews();
        bindClickListeners();
    }

    private void initViews() {
        View statusBar = findViewById(R.id.status_bar);
        statusBar.setLayoutParams(new RelativeLayout.LayoutParams(
                ScreenUtils.getScreenWidth(this), ImmersionBar.getStatusBarHeight(this)));
        findViewById(R.id.btn_back).setOnClickListener(this::onBackClick);
        resultImage = findViewById(R.id.crop_view);
        resultImage.setShowCropOverlay(false);
        sourceBitmap = BitmapFactory.decodeFile(imagePath);
        resultImage.setImageBitmap(sourceBitmap);
        countText = findViewById(R.id.tv_count_num);
        plusButton = findViewById(R.id.btn_plus);
        minusButton = findViewById(R.id.btn_minus);
        shareButton = findViewById(R.id.btn_share);
        saveButton = findViewById(R.id.btn_save);
        resultLayout = findViewById(R.id.result_layout);
        loadingDialog = new LoadingDialog(this);

        // The demo test is a plain string comparison with the path CameraActivity sends for the
        // sample image.
        boolean demoMode = (PathUtils.getCacheDir(this) + "count_demo.jpg").equals(imagePath);
        if (demoMode || PreferenceUtils.getBoolean2(this, "vip_state", false)) {
            loadingDialog.show();
            countObjects(0);
        } else if (RewardAdManager.getInstance().getRewardedAd() != null) {
            if (loadingDialog != null) {
                loadingDialog.show();
            }
            countObjects(0);
        } else {
            showVipPurchase();
        }
    }

    private void bindClickListeners() {
        plusButton.setOnClickListener(this::onPlusClick);
        minusButton.setOnClickListener(this::onMinusClick);
        saveButton.setOnClickListener(this::onSaveClick);
        shareButton.setOnClickListener(this::onShareClick);
    }

    private void onPlusClick(View v) {
        // Parses the shown count and adds one. Text that is not a number throws, the exception is
        // caught, and the count stays as it was.
        String text = countText.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            try {
                countText.setText(String.valueOf(Integer.parseInt(text) + 1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onMinusClick(View v) {
        String text = countText.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            try {
                // Values below zero are refused, so at "0" a press leaves "0" shown.
                int value = Integer.parseInt(text) - 1;
                if (value >= 0) {
                    countText.setText(String.valueOf(value));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onSaveClick(View v) {
        saveResultToGallery();
    }

    private void onShareClick(View v) {
        shareResult();
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * 失败重试
     */
    private void retryCount(int type) {
        // Starts a new count only when no loading dialog is showing, so repeated dialog callbacks
        // cannot start parallel requests.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
            countObjects(type);
        }
    }

    /**
     * Show the reward ad, then a dialog whose callback retries the count.
     */
    private void showAdThenCount(int attempType) {
        // The ad callback is empty, and the retry does not wait for it. The tap-to-dismiss
        // dialog's callback starts the retry with the same attempt type as the failed try.
        RewardAdManager.getInstance().show(this, new RewardAdManager.RewardCallback() {
            @Override
            public void onResult(int status) {
            }
        });
        TapToDismissDialog dialog = new TapToDismissDialog(this);
        // The dialog is skipped when the activity is finishing, and then no retry happens.
        if (!isFinishing()) {
            dialog.show();
            dialog.setCallback(() -> {
                retryCount(attempType);
            });
        }
    }

    /**
     * 计数接口
     */
    private void countObjects(int attempType) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The demo image never touches the network: the bundled
                // SampleResponse.detectionJson is parsed and drawn instead, and the event posted
                // is code 2.
                boolean demoMode = (PathUtils.getCacheDir(CountResultActivity.this) + "count_demo.jpg").equals(imagePath);
                if (demoMode) {
                    // Only the first data entry is used. The count shown is the size of its result
                    // list, so a response with five detections displays "5".
                    CountResultBean resultBean = new Gson().fromJson(SampleResponse.detectionJson, CountResultBean.class);
                    Bitmap croppedBitmap = ResultRenderer.drawResults(sourceBitmap,
                            (ArrayList) resultBean.getData().get(0).getResult());
                    String countResult = String.valueOf(resultBean.getData().get(0).getResult().size());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            if (resultImage != null) {
                                resultImage.setImageBitmap(croppedBitmap);
                            }
                            if (countText != null) {
                                countText.setText(countResult);
                            }
                            EventBus.getDefault().post(new MessageEvent(2));
                        }
                    });
                    return;
                }

                try {
                    // Sends a JSON body {"images":[<base64 of the file>]} encoded as UTF-8. The
                    // endpoint comes from the "count.api.url" system property, with a built-in
                    // default.
                    CloseableHttpClient httpClient = HttpClientBuilder.create().build();
                    HttpPost httpPost = new HttpPost(System.getProperty("count.api.url", "https://aiopen.zhongzaiyuntu.com/rest/v1/hard_number"));
                    String imageBase64 = FileFactory.imageToBase64(imagePath);
                    List<String> imageList = new ArrayList<>();
                    imageList.add(imageBase64);
                    Map<String, List<String>> parameterMap = new HashMap<>();
                    parameterMap.put("images", imageList);
                    JSONObject jsonObject = new JSONObject(parameterMap);
                    httpPost.setEntity(new ByteArrayEntity(jsonObject.toString().getBytes("UTF8")));
                    httpPost.setHeader("Content-Type", "application/json;charset=utf8");
                    // Sets an Authorization header.
                    httpPost.setHeader("Authorization", "YOUR_APP_KEY:YOUR_APP_SECRET");
                    CloseableHttpResponse response = null;
                    try {
                        response = httpClient.execute(httpPost);
                        String responseBody = EntityUtils.toString(response.getEntity());
                        CountResultBean resultBean = new Gson().fromJson(responseBody, CountResultBean.class);
                        Bitmap croppedBitmap = ResultRenderer.drawResults(sourceBitmap,
                                (ArrayList) resultBean.getData().get(0).getResult());
                        String countResult = String.valueOf(resultBean.getData().get(0).getResult().size());
                        // UI changes and preference counters are updated only on the UI thread,
                        // through updateResult.
                        runOnUiThread(() -> updateResult(attempType, croppedBitmap, countResult));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Display the reward ad dialog on failure
                        runOnUiThread(() -> showAdOnFailure(attempType));
                    } finally {
                        // Runs on both success and failure, so the loading dialog is dismissed
                        // even before updateResult runs.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        try {
                            if (httpClient != null) {
                                httpClient.close();
                            }
                            if (response != null) {
                                response.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // Display the reward ad dialog on failure
                    runOnUiThread(() -> showAdOnError(attempType));
                }
            }

            private void showAdOnFailure(int attempType) {
                showAdThenCount(attempType);
            }

            private void showAdOnError(int attempType) {
                showAdThenCount(attempType);
            }

            private void updateResult(int attempType, Bitmap croppedBitmap, String countResult) {
                // Type 1 adds one to "ad_use_count" and type 2 adds one to "vip_day_max_count".
                // For example, a stored 19 becomes 20, which makes CameraActivity's daily check
                // start applying. Type 0 changes neither.
                if (attempType == 1) {
                    int attempCount = PreferenceUtils.getInt2(CountResultActivity.this, "ad_use_count", 0);
                    PreferenceUtils.putInt2(CountResultActivity.this, "ad_use_count", ++attempCount);
                } else if (attempType == 2) {
                    int attempCount = PreferenceUtils.getInt2(CountResultActivity.this, "vip_day_max_count", 0);
                    PreferenceUtils.putInt2(CountResultActivity.this, "vip_day_max_count", ++attempCount);
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (resultImage != null) {
                    resultImage.setImageBitmap(croppedBitmap);
                }
                if (countText != null) {
                    countText.setText(countResult);
                }
                // Code 3 makes CameraActivity finish, so going back leads past the camera screen.
                EventBus.getDefault().post(new MessageEvent(3));
                RewardAdManager.getInstance().show(CountResultActivity.this, new RewardAdManager.RewardCallback() {
                    @Override
                    public void onResult(int status) {
                    }
                });
            }
        }.start();
    }

    /**
     * 保存图片到相册
     */
    private void saveResultToGallery() {
        // The saved image is a snapshot of resultLayout, which holds the drawn image and the
        // current count, possibly edited with plus or minus.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // RGB_565 has no alpha, and the white fill first makes any transparent parts of
                // the layout come out white in the JPEG.
                Bitmap bitmap = Bitmap.createBitmap(resultLayout.getWidth(), resultLayout.getHeight(), Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.WHITE);
                resultLayout.draw(canvas);
                String cacheDir = PathUtils.getImageDir(getApplicationContext());
                String countResult = countText.getText().toString();
                if (TextUtils.isEmpty(countResult)) {
                    countResult = "";
                }
                // The file name starts with the shown count, for example "12-<millis>.jpg". An
                // empty count gives "-<millis>.jpg".
                File file = FileFactory.createFile(cacheDir, countResult + "-" + System.currentTimeMillis() + ".jpg");
                try (FileOutputStream ostream = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
                    ostream.flush();
                    // The bitmap is recycled once compressed. It must not be used again after this
                    // line.
                    bitmap.recycle();
                    // Runs on the worker thread before the success toast, so the toast follows the
                    // MediaStore insert.
                    notifyMediaScanner(file.getPath());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            // Code 1 tells listeners that a save has finished.
                            EventBus.getDefault().post(new MessageEvent(1));
                            ToastUtils.showToast(getApplicationContext(), getString(R.string.photo_saved_successfully));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            }
        }).start();
    }

    private void notifyMediaScanner(String path) {
        try {
            // Adds a second copy through MediaStore and also broadcasts a scan request for the
            // saved file itself.
            MediaStore.Images.Media.insertImage(
                    getContentResolver(), path, String.valueOf(System.currentTimeMillis()), "save_img");
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, android.net.Uri.fromFile(new File(path)));
            sendBroadcast(intent);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享图片
     */
    private void shareResult() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(resultLayout.getWidth(), resultLayout.getHeight(), Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.WHITE);
                resultLayout.draw(canvas);
                // Shares a fresh snapshot written to the cache directory, not the file written by
                // saving, so sharing does not add a gallery entry.
                File file = FileFactory.createFile(PathUtils.getCacheDir(CountResultActivity.this), System.currentTimeMillis() + ".jpg");
                try (FileOutputStream ostream = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
                    ostream.flush();
                    bitmap.recycle();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            ShareUtils.shareImage(CountResultActivity.this, file);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            }
        }).start();
    }

    /**
     * 升级Vip
     */
    private void showVipPurchase() {
        VipDialog vipDialog = new VipDialog(this);
        vipDialog.show();
        vipDialog.setListener(new VipDialog.OnVipDialogListener() {
            @Override
            public void onBuy() {
                // Buys the "vip_month" product. On success, event 200 is posted, vip_state is set
                // to true, and a count runs with type 2, so this first paid count already adds one
                // to the daily counter.
                BillingManager manager = new BillingManager();
                manager.purchase(CountResultActivity.this, "vip_month", new BillingManager.PurchaseCallback() {
                    @Override
                    public void onSuccess() {
                        EventBus.getDefault().post(new MessageEvent(200));
                        PreferenceUtils.putBoolean2(CountResultActivity.this, "vip_state", true);
                        vipDialog.dismiss();
                        if (loadingDialog != null) {
                            loadingDialog.show();
                        }
                        countObjects(2);
                    }

                    @Override
                    public void onFailure() {
                        ToastUtils.showToast(CountResultActivity.this, getString(R.string.payment_failed));
                    }
                });
            }

            @Override
            public void onClose() {
                finish();
            }
        });
    }
}
