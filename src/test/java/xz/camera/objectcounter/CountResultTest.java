/*
 * Tests the count screen. A picture's path arrives in image_path, and the picture is counted
 * through count.api.url or, for the demo picture, from the built-in answer; then the number and
 * the numbered boxes appear. The tests also cover the retry after a failed count, the VIP gate
 * with its buy path, the adjust buttons, save and share, and the VIP dialog's picture transform.
 */
package xz.camera.objectcounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Objects;

import xz.camera.objectcounter.activity.CountResultActivity;
import xz.camera.objectcounter.dialog.TapToDismissDialog;
import xz.camera.objectcounter.dialog.VipDialog;
import xz.camera.objectcounter.transform.RoundedBitmapTransform;
import xz.camera.objectcounter.util.PathUtils;
import xz.camera.objectcounter.util.PreferenceUtils;

public class CountResultTest extends AppHarness {

    private CountResultActivity open(File picture) {
        return start(CountResultActivity.class,
                new Intent(app, CountResultActivity.class).putExtra("image_path", picture.getAbsolutePath()));
    }

    private TextView count(CountResultActivity activity) {
        return activity.findViewById(R.id.tv_count_num);
    }

    private void waitForCount(CountResultActivity activity) {
        // The count view stays empty until a count arrives, so any text means the counting work
        // has reported back.
        waitFor(() -> count(activity).getText().length() > 0);
    }

    /** The count screen of a VIP, counted, for a picture of this many discs. */
    private CountResultActivity counted(int discs) throws Exception {
        // VIP state is set before opening, so no VipDialog stands in the way of counting.
        PreferenceUtils.putBoolean2(app, "vip_state", true);
        CountResultActivity activity = open(picture(discs));
        waitForCount(activity);
        return activity;
    }

    @Test
    public void vipPictureIsCountedByTheServiceAndItsBoxesDrawn() throws Exception {
        CountResultActivity activity = counted(5);
        // Five discs drawn, five found by the counting server.
        assertEquals("5", count(activity).getText().toString());
        Bitmap shown = ((BitmapDrawable) ((android.widget.ImageView) activity.findViewById(R.id.crop_view)).getDrawable()).getBitmap();
        // The first disc, dark grey, is now under its box's green shade, with a white "1" amid it.
        int shaded = shown.getPixel(33, 50);
        // Pixel (33, 50) lies inside the first disc, about 33.6 px from its centre (60, 70), under
        // radius 35; the disc's grey has equal channels, so green beating red by 40 shows the
        // box's shade.
        assertTrue(Color.green(shaded) > Color.red(shaded) + 40);
        boolean numbered = false;
        // Searches the 20 x 20 square around the first disc's centre, x 50 to 69 and y 60 to 79,
        // for any pure white pixel of the number.
        for (int x = 50; x < 70; x++) {
            for (int y = 60; y < 80; y++) {
                numbered |= shown.getPixel(x, y) == Color.WHITE;
            }
        }
        assertTrue(numbered);
    }

    @Test
    public void demoPictureIsCountedFromTheSampleAnswer() throws Exception {
        File demo = new File(PathUtils.getCacheDir(app) + "count_demo.jpg");
        demo.getParentFile().mkdirs();
        // Files.copy without REPLACE_EXISTING throws if the file is already there; the raw
        // resource supplies the demo picture at the cache path the app checks.
        java.nio.file.Files.copy(app.getResources().openRawResource(R.raw.count_demo), demo.toPath());
        // Port 1 on loopback refuses connections, so reaching 6 shows that the demo picture is
        // counted without the network, matching SampleResponse's six boxes.
        System.setProperty("count.api.url", "http://127.0.0.1:1/unreachable");
        try {
            CountResultActivity activity = open(demo);
            waitForCount(activity);
            assertEquals("6", count(activity).getText().toString());
        } finally {
            // start returns the kept server url, restoring the setting for later tests even when
            // an assertion fails.
            System.setProperty("count.api.url", CountService.start());
        }
    }

    @Test
    public void failedCountShowsTheRetryDialogWhoseCloseCountsAgain() throws Exception {
        PreferenceUtils.putBoolean2(app, "vip_state", true);
        System.setProperty("count.api.url", "http://127.0.0.1:1/unreachable");
        CountResultActivity activity;
        try {
            activity = open(picture(3));
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof TapToDismissDialog);
        } finally {
            // Restored before the retry click, so the second attempt reaches the server.
            System.setProperty("count.api.url", CountService.start());
        }
        assertEquals("", count(activity).getText().toString());
        Dialog retry = ShadowDialog.getLatestDialog();
        // The close button both starts the new count and dismisses the dialog.
        retry.findViewById(R.id.bt_close).performClick();
        waitForCount(activity);
        assertEquals("3", count(activity).getText().toString());
        assertFalse(retry.isShowing());
    }

    @Test
    public void withoutVipOrAdTheVipDialogClosesTheScreenOrBuysAndCounts() throws Exception {
        CountResultActivity closed = open(picture(2));
        Dialog vip = ShadowDialog.getLatestDialog();
        assertTrue(vip instanceof VipDialog);
        // Closing the VipDialog without buying ends the screen.
        vip.findViewById(R.id.vip_close).performClick();
        assertTrue(closed.isFinishing());

        // With vip_month passed here, pressing the buy button leads to a count and a stored VIP
        // state.
        BillingClient.setGrantedForTest("vip_month");
        CountResultActivity bought = open(picture(2));
        ShadowDialog.getLatestDialog().findViewById(R.id.vip_button).performClick();
        waitForCount(bought);
        assertEquals("2", count(bought).getText().toString());
        assertTrue(PreferenceUtils.getBoolean2(app, "vip_state", false));
    }

    @Test
    public void theVipDialogsRoundedPictureCropsTheMiddleAndKeepsItsCornersOnEachUse() {
        RoundedBitmapTransform transform = new RoundedBitmapTransform(app, 5);
        transform.setRoundedCorners(true, true, false, false);
        Bitmap tall = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        tall.eraseColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        // The top 50 rows are blue and the other 150 are red.
        new Canvas(tall).drawRect(0, 0, 100, 50, blue);
        // Asked for 50 x 50, the transform still returns 100 x 100, a square of the shorter side.
        // Cropping the middle of 200 rows keeps rows 50 to 149, all red, so pixel (50, 5),
        // mid-width and away from the corners, is red and the blue band is gone.
        Bitmap square = transform.transform(app, BitmapResource.obtain(tall, null), 50, 50).get();
        assertEquals(100, square.getWidth());
        assertEquals(100, square.getHeight());
        assertEquals(Color.RED, square.getPixel(50, 5));

        Bitmap wide = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.RED);
        // The same input twice must give equal bitmaps, so no state from one use changes the next.
        Bitmap first = transform.transform(app, BitmapResource.obtain(wide, null), 100, 50).get();
        Bitmap again = transform.transform(app, BitmapResource.obtain(wide, null), 100, 50).get();
        assertTrue(first.sameAs(again));
    }

    @Test
    public void plusAndMinusAdjustTheCountButNeverBelowZero() throws Exception {
        CountResultActivity activity = counted(1);
        click(activity, R.id.btn_plus);
        assertEquals("2", count(activity).getText().toString());
        click(activity, R.id.btn_minus);
        click(activity, R.id.btn_minus);
        click(activity, R.id.btn_minus);
        // From 2, three presses of minus stop at 0 rather than -1.
        assertEquals("0", count(activity).getText().toString());
    }

    @Test
    public void saveWritesTheResultToTheImageDirAndTellsHome() throws Exception {
        CountResultActivity activity = counted(4);
        // Saving finishes after the click's own looper run, so the toast is waited for.
        click(activity, R.id.btn_save);
        File dir = new File(PathUtils.getImageDir(app));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.photo_saved_successfully), ShadowToast.getTextOfLatestToast());
        File[] saved = Objects.requireNonNull(dir.listFiles());
        assertEquals(1, saved.length);
        // The name is the count, a dash and digits, then .jpg, and it is the only file in the
        // image dir.
        assertTrue(saved[0].getName().matches("4-\\d+\\.jpg"));
        assertTrue(saved[0].length() > 0);
    }

    @Test
    public void shareWritesTheResultToTheCacheDirAndOpensAChooser() throws Exception {
        CountResultActivity activity = counted(1);
        click(activity, R.id.btn_share);
        Intent[] chooser = new Intent[1];
        // The chooser starts only after the result file is written, so the queue is polled rather
        // than read at once.
        waitFor(() -> (chooser[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        android.net.Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        File shared = new File(stream.getPath());
        // The Uri's path is taken as the file's path: the result lies directly in the cache dir
        // and is not empty.
        assertEquals(new File(PathUtils.getCacheDir(app)), shared.getParentFile());
        assertTrue(shared.length() > 0);
    }
}
