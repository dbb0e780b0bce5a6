/*
 * freshApp runs before every test; the helpers then build activities to resumed, wait by draining
 * the main looper in a loop, find views by id across a tree, and write decodable JPEGs whose disc
 * count the tests know in advance. Tests read outcomes from Robolectric's queues of started
 * intents, and follow empties those queues as it reads them.
 */
package xz.camera.objectcounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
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
        // Robolectric gives each test a new Application, but static fields live on in the JVM, so
        // the ones below are cleared by hand.
        app = RuntimeEnvironment.getApplication();
        // Each pair is a class and one of its static fields; nulling it drops the last test's
        // subscribers, preferences, billing and ad state, and a renamed field fails every test
        // here with NoSuchFieldException.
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
        // Registers Gallery under the authority "media", the one MediaStore uses, so the app's
        // writes to the gallery land in Gallery's temp files.
        Robolectric.setupContentProvider(Gallery.class, "media");
        CountService.start();
    }

    protected SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE; tests read back here what PreferenceUtils writes, so the file
        // names must agree.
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
        // A 15 s wall-clock deadline; with 20 ms sleeps the condition is tried at most about 750
        // times.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            // Runs the main-looper messages that are due now, such as results posted by the app's
            // worker threads, before the condition is read.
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

    /**
     * The next of the app's own activities that the app started, which must be of this type,
     * started as Android would. Intents for the system (its picker, its permission prompt) are
     * passed over.
     */
    protected <T extends Activity> T follow(Class<T> type) {
        // A one-element array lets the lambda hand back the intent it found, since a lambda may
        // only capture effectively final locals.
        Intent[] next = new Intent[1];
        waitFor(() -> {
            // Each call removes the intent from the queue, so implicit intents passed over here
            // are gone for later checks.
            while ((next[0] = shadowOf(app).getNextStartedActivity()) != null && next[0].getComponent() == null) {
                // the system's part
            }
            return next[0] != null;
        });
        // The activity is built from the same intent, so its extras arrive as they were sent.
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return start(type, next[0]);
    }

    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        // Runs what the click posted, without moving the looper's clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The views under root with this id, in layout order. */
    protected static List<View> views(View root, int id) {
        List<View> found = new ArrayList<>();
        if (root.getId() == id) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    /** A saved result of that name in the image dir. */
    protected File saved(String name) throws Exception {
        File file = new File(PathUtils.getImageDir(app), name);
        file.getParentFile().mkdirs();
        // picture always writes the same cache file, so the file is moved away before the next
        // call.
        picture(1).renameTo(file);
        return file;
    }

    /** A white picture with this many dark discs, as a JPEG in the app's cache dir. */
    protected File picture(int discs) throws Exception {
        // Each disc takes a 100 px column, plus a 20 px margin overall: 2 discs give 220 x 140,
        // the width CameraTest expects after a pick.
        Bitmap bitmap = Bitmap.createBitmap(100 * discs + 20, 140, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.DKGRAY);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < discs; i++) {
            // Disc i is centred at x 60 + 100i with radius 35 and spans 25 + 100i to 95 + 100i, so
            // neighbours stand 30 px apart with 25 px outer margins.
            canvas.drawCircle(60 + 100 * i, 70, 35, paint);
        }
        File file = new File(PathUtils.getCacheDir(app), "discs.jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The system's gallery, as the device's MediaStore keeps it: each picture goes to a file. */
    public static class Gallery extends ContentProvider {
        public final List<File> pictures = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            try {
                pictures.add(File.createTempFile("gallery", ".jpg"));
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            // The row id is the picture's index, 0 for the first insert, and openFile parses it
            // back from the last path segment.
            return Uri.withAppendedPath(uri, String.valueOf(pictures.size() - 1));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(pictures.get(Integer.parseInt(uri.getLastPathSegment())),
                    ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // Every update reports one changed row and stores nothing.
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }
    }
}
