/*
 * Launch screen that either forwards to MainActivity at once, or waits two seconds, possibly
 * showing a splash ad, before forwarding. First-ever launches and VIP users skip the wait.
 * MainActivity clears first_use, so later non-VIP launches take the delayed path.
 */
package xz.camera.objectcounter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;

import xz.camera.objectcounter.R;
import xz.camera.objectcounter.ads.SplashAdManager;
import xz.camera.objectcounter.util.PreferenceUtils;

public class SplashActivity extends AppCompatActivity {

    private SplashHandler handler;

    /**
     * Bound to the looper of the thread that creates it, the main thread in onCreate; message 1 is
     * the delayed forward.
     */
    private class SplashHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                goToMain();
            }
        }
    }

    private void goToMain() {
        startActivity(new Intent(this, MainActivity.class));

        // Passing zero for both animations switches to MainActivity without a transition, and
        // finish removes the splash from the back stack.
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImmersionBar.with(this).fullScreen(true).init();

        setContentView(R.layout.activity_splash);

        // 如果是第一次或者是VIP就直接跳转到MainActivity
        if (!PreferenceUtils.getBoolean2(this, "first_use", true)) {
            if (PreferenceUtils.getBoolean2(this, "vip_state", false)) {
                goToMain();

                return;
            }
        } else {
            goToMain();

            return;
        }

        handler = new SplashHandler();
        handler.sendEmptyMessageDelayed(1, 2000L);

        // The ad shows only when at least 120,000 ms have passed since the stored time; the
        // forward still fires after two seconds.
        if (System.currentTimeMillis() - PreferenceUtils.getLong2(this, "last_splash_time") >= 2 * 60 * 1000L) {
            SplashAdManager.getInstance().show(this, 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (handler != null) {
            // Drops a pending forward, so a destroyed splash does not start MainActivity.
            handler.removeMessages(1);
        }
        handler = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returns false without calling super, so the default Back handling in onKeyDown is
            // skipped while the splash waits.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
