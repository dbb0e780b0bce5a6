/*
 * Shows the about screen: a VIP badge when the stored vip_state is true, the installed version
 * name, and rows that open an email to support and the store rating page. The screen reads only
 * preferences and package info, and writes nothing.
 */
package xz.camera.objectcounter.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;

import xz.camera.objectcounter.R;
import xz.camera.objectcounter.util.EmailUtils;
import xz.camera.objectcounter.util.PreferenceUtils;

public class InfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true).navigationBarColor(R.color.white_cccccc).navigationBarDarkIcon(true).init();
        setContentView(R.layout.activity_info);

        findViewById(R.id.btn_back).setOnClickListener(this::onBackClick);

        ImageView vipBadge = findViewById(R.id.iv_vip_state);
        // The badge is made visible only when the flag is true; otherwise it keeps the visibility
        // set by the layout.
        boolean vip = PreferenceUtils.getBoolean2(InfoActivity.this, "vip_state", false);
        if (vip) {
            vipBadge.setVisibility(View.VISIBLE);
        }

        // 邮箱
        RelativeLayout btnEmail = findViewById(R.id.btn_email);
        btnEmail.setOnClickListener(this::onEmailClick);

        // 评分
        RelativeLayout btnRate = findViewById(R.id.btn_rate);
        btnRate.setOnClickListener(this::onRateClick);

        TextView tvVersion = findViewById(R.id.tv_version);
        try {
            // Reads this app's own package info. The version appears as "v" plus versionName, for
            // example "v1.2.0". Any lookup failure is logged and the text view keeps its layout
            // text.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = packageInfo.versionName;
            tvVersion.setText("v" + version);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * 邮箱
     */
    private void onEmailClick(View v) {
        // The subject comes from a string resource, so it follows the device language.
        EmailUtils.sendEmail(this, "support@app.example", this.getString(R.string.email_subject));
    }

    /**
     * 评分
     */
    private void onRateClick(View v) {
        try {
            String url = "market://details?id=xz.camera.objectcounter";
            Uri uri = Uri.parse(url);
            // The intent is limited to one store package, and the new-task flag lets it open as a
            // separate task. If no activity handles it, startActivity throws, the exception is
            // logged, and nothing opens.
            Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
            goMarket.setPackage("com.android.vending");
            goMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            goMarket.setData(uri);
            startActivity(goMarket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
