/*
 * Tests the camera screen and the ways in from home: the permission paths, the shutter and album
 * buttons that open the count screen with the picture's path in image_path, and the VIP daily
 * limit.
 */
package xz.camera.objectcounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import xz.camera.objectcounter.activity.CameraActivity;
import xz.camera.objectcounter.activity.CountResultActivity;
import xz.camera.objectcounter.activity.MainActivity;
import xz.camera.objectcounter.dialog.ConfirmDialog;
import xz.camera.objectcounter.dialog.DemoDialog;
import xz.camera.objectcounter.util.PathUtils;
import xz.camera.objectcounter.util.PreferenceUtils;

public class CameraTest extends AppHarness {

    private CameraActivity camera() {
        // The first test leaves show_demo unset and meets a DemoDialog on arrival; setting it here
        // lets the other tests press buttons at once.
        PreferenceUtils.putBoolean2(app, "show_demo", true);
        return start(CameraActivity.class);
    }

    @Test
    public void cameraIconWithThePermissionOpensTheCameraAndItsFirstDemo() {
        // Granting the permission beforehand means the click starts no permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = start(MainActivity.class);
        click(main, R.id.leftIcon);
        follow(CameraActivity.class);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DemoDialog);
        // Closing the demo dialog opens the count screen on the demo picture in the cache dir.
        ShadowDialog.getLatestDialog().findViewById(R.id.close_button).performClick();
        CountResultActivity demo = follow(CountResultActivity.class);
        assertEquals(PathUtils.getCacheDir(app) + "count_demo.jpg", demo.getIntent().getStringExtra("image_path"));
    }

    @Test
    public void aSampleTileAsksForThePermissionAndADenialToasts() {
        MainActivity main = start(MainActivity.class);
        views(main.findViewById(R.id.resultRecyclerView), R.id.thumbnail).get(0).performClick();
        // Without the camera permission, the tile starts the system's permission request for a
        // result; the denial is handed back as that request's result extras.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.CAMERA})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED}));
        assertEquals("Please open camera permissions in settings", ShadowToast.getTextOfLatestToast());
        // The request also sits in the app-wide queue and nothing follows it, so a denial opens no
        // screen.
        assertEquals(request.intent, shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void shutterTakesAPhotoAtMostOnceInThreeSecondsAndOpensItsCount() {
        CameraActivity camera = camera();
        click(camera, R.id.btn_camera);
        // The second press comes at once, well inside three seconds; the empty queue after the
        // first result and an idle shows that it started nothing.
        click(camera, R.id.btn_camera);
        CountResultActivity result = follow(CountResultActivity.class);
        String photo = result.getIntent().getStringExtra("image_path");
        assertTrue(photo.startsWith(PathUtils.getCacheDir(app)));
        assertEquals(640, BitmapFactory.decodeFile(photo).getWidth());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void albumPicksAPictureThroughTheSystemPickerAndOpensItsCount() throws Exception {
        CameraActivity camera = camera();
        click(camera, R.id.btn_album);
        ShadowActivity.IntentForResult pick = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        File picked = picture(2);
        // The picker answers with a file Uri of a 2-disc picture; the picture handed to the count
        // screen decodes to 100 x 2 + 20 = 220 px wide, so it arrives unscaled.
        shadowOf(camera).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        CountResultActivity result = follow(CountResultActivity.class);
        assertEquals(220, BitmapFactory.decodeFile(result.getIntent().getStringExtra("image_path")).getWidth());
    }

    @Test
    public void vipWithTwentyCountsTodayIsStoppedUntilANewDay() {
        // Formats today the way the app stores vip_new_day, as the last assertion confirms; with
        // the same day and 20 counts, the album is refused.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        PreferenceUtils.putBoolean2(app, "vip_state", true);
        PreferenceUtils.putInt2(app, "vip_day_max_count", 20);
        PreferenceUtils.putString2(app, "vip_new_day", today);
        CameraActivity camera = camera();
        click(camera, R.id.btn_album);
        // A ConfirmDialog appears in place of the picker, and no picker intent was started.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertNull(shadowOf(camera).getNextStartedActivityForResult());

        // A past day in vip_new_day makes the next press count as a new day.
        PreferenceUtils.putString2(app, "vip_new_day", "2000-01-01");
        click(camera, R.id.btn_album);
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(camera).getNextStartedActivityForResult().intent.getAction());
        // A new day resets the daily count to 0 and stamps today before the picker starts; -1 and
        // the empty string are only defaults that would expose a missing key.
        assertEquals(0, prefs().getInt("vip_day_max_count", -1));
        assertEquals(today, prefs().getString("vip_new_day", ""));
    }
}
