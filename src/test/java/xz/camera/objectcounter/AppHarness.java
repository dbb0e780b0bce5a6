package xz.camera.objectcounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;

import com.android.billingclient.api.BillingClient;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import xz.camera.objectcounter.util.PathUtils;

/**
 * What the tests share: a fresh app per test (the app's singletons are dropped), and Android's part
 * as Robolectric plays it: starting activities, running the main looper while the app's threads
 * work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected Application app;

    @Before
    public void freshApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        String[][] singletons = {{"org.greenrobot.eventbus.EventBus", "defaultInstance"},
                {"xz.camera.objectcounter.util.PreferenceUtils", "preferences"},
                {"xz.camera.objectcounter.util.BillingManager", "instance"},
                {"xz.camera.objectcounter.ads.RewardAdManager", "self"},
                {"xz.camera.objectcounter.ads.SplashAdManager", "self"}};
        for (String[] singleton : singletons) {
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        BillingClient.setGrantedForTest();
        CountService.start();
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences("CountSP", 0);
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(app, type));
    }

    /** Runs the main looper until the condition holds, while the app's own threads work. */
    protected void waitFor(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** The next activity that the app started, which must be of this type, started as Android would. */
    protected <T extends Activity> T follow(Class<T> type) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return start(type, next[0]);
    }

    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A white picture with this many dark discs, as a JPEG in the app's cache dir. */
    protected File picture(int discs) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(100 * discs + 20, 140, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.DKGRAY);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < discs; i++) {
            canvas.drawCircle(60 + 100 * i, 70, 35, paint);
        }
        File file = new File(PathUtils.getCacheDir(app), "discs.jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
