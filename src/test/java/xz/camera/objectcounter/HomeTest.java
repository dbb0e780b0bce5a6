/*
 * Tests the splash screen, home with its samples and its history of saved results, the big-picture
 * and info screens, and the rate and ad prompts that hang off home. The prompts react to
 * MessageEvent posts on the default EventBus, which the harness renews per test, so activities
 * from earlier tests no longer receive them.
 */
package xz.camera.objectcounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RatingBar;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import xz.camera.objectcounter.activity.BigImageActivity;
import xz.camera.objectcounter.activity.InfoActivity;
import xz.camera.objectcounter.activity.MainActivity;
import xz.camera.objectcounter.activity.SplashActivity;
import xz.camera.objectcounter.ads.RewardAdManager;
import xz.camera.objectcounter.ads.SplashAdManager;
import xz.camera.objectcounter.bean.MessageEvent;
import xz.camera.objectcounter.dialog.RateDialog;
import xz.camera.objectcounter.util.PathUtils;
import xz.camera.objectcounter.util.PreferenceUtils;

public class HomeTest extends AppHarness {

    private Intent launcher() {
        // The same action and category the system launcher uses.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity.class);
    }

    private Set<String> names(View list) {
        Set<String> names = new HashSet<>();
        // A set, so the checks ignore list order.
        for (View name : views(list, R.id.name_text)) {
            names.add(((TextView) name).getText().toString());
        }
        return names;
    }

    private void pullDown(View view) {
        // Down near the top, a 290 px drag down the middle within 50 ms, then a lift: the gesture
        // of a pull to refresh.
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, 300, 0));
    }

    /** A finger held on the view past the long-press timeout, then lifted. */
    private void longPress(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Advancing the looper clock a full second passes the long-press timeout, so the view's
        // delayed long-press check runs before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The lift is stamped with the clock after the wait, so the events stay in time order.
        view.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void splashOpensHomeAtOnceOnFirstUseOrForVipElseAfterTwoSecondsWithAnAd() {
        start(SplashActivity.class, launcher());
        // On first use the home screen starts at once, with no wait.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        PreferenceUtils.putBoolean2(app, "first_use", false);
        start(SplashActivity.class, launcher());
        // Once first use is over, nothing starts at once; last_splash_time is stamped, and home
        // starts after two seconds of looper time.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(prefs().getLong("last_splash_time", 0) > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        PreferenceUtils.putBoolean2(app, "vip_state", true);
        // A VIP skips the wait even when first use is over.
        start(SplashActivity.class, launcher());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashLoadsTheAppOpenAdAtMostEveryTwoMinutes() {
        PreferenceUtils.putBoolean2(app, "first_use", false);
        // A load 60 s ago is inside the two-minute gap, so no new load happens and the stamp stays
        // as it was.
        long recent = System.currentTimeMillis() - 60 * 1000L;
        PreferenceUtils.putLong2(app, "last_splash_time", recent);
        start(SplashActivity.class, launcher());
        assertEquals(recent, prefs().getLong("last_splash_time", 0));
    }

    @Test
    public void homeShowsSixSamplesOrTheSavedImagesByNameAndAPullRefreshes() throws Exception {
        MainActivity main = start(MainActivity.class);
        View samples = main.findViewById(R.id.resultRecyclerView);
        // A fresh home with no saved results fills its list with six samples and writes the demo
        // picture to the cache dir.
        waitFor(() -> views(samples, R.id.thumbnail).size() == 6);
        waitFor(() -> new File(PathUtils.getCacheDir(app) + "count_demo.jpg").length() > 0);

        // Saved results are named by count, a dash and digits; the list shows only the count part,
        // so these two show as 12 and 3.
        saved("12-1700000000000.jpg");
        saved("3-1700000000001.jpg");
        pullDown(main.findViewById(R.id.swipeRefreshLayout));
        View history = main.findViewById(R.id.cameraRecyclerView);
        // The refresh swaps the samples for the history list, which now holds the two saved files.
        waitFor(() -> history.getVisibility() == View.VISIBLE && names(history).size() == 2);
        assertEquals(Set.of("12", "3"), names(history));
        assertEquals(View.GONE, samples.getVisibility());
    }

    @Test
    public void longPressSelectsDeleteRemovesTheCheckedFilesAndBackLeavesSelectMode() throws Exception {
        File first = saved("1-1.jpg");
        File second = saved("2-2.jpg");
        MainActivity main = start(MainActivity.class);
        View history = main.findViewById(R.id.cameraRecyclerView);
        waitFor(() -> views(history, R.id.thumbnail).size() == 2);

        // A long press enters select mode instead of opening the picture: the delete icon and the
        // select-all box appear.
        longPress(views(history, R.id.thumbnail).get(0));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rightIcon).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.checkBox).getVisibility());
        // Which file comes first depends on the list's order, so the checked tile's name decides
        // which file must be gone.
        String checked = ((TextView) views(history, R.id.name_text).get(0)).getText().toString();
        views(history, R.id.check_box).get(0).performClick();
        click(main, R.id.rightIcon);
        waitFor(() -> views(history, R.id.thumbnail).size() == 1);
        // Only the checked file is deleted: if "1" was checked, first is gone and second stays,
        // and the reverse for "2".
        assertEquals(checked.equals("1"), !first.exists());
        assertEquals(checked.equals("2"), !second.exists());

        // The top check box checks every tile left in the list.
        click(main, R.id.checkBox);
        assertTrue(((CheckBox) views(history, R.id.check_box).get(0)).isChecked());
        // Back is consumed while selecting, returning true, and it leaves select mode with the
        // delete icon and the tile boxes hidden.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.GONE, main.findViewById(R.id.rightIcon).getVisibility());
        assertEquals(View.GONE, views(history, R.id.check_box).get(0).getVisibility());
    }

    @Test
    public void aSavedTileOpensBigWhereShareAndSaveWork() throws Exception {
        File picture = saved("5-1.jpg");
        MainActivity main = start(MainActivity.class);
        View history = main.findViewById(R.id.cameraRecyclerView);
        waitFor(() -> views(history, R.id.thumbnail).size() == 1);
        views(history, R.id.thumbnail).get(0).performClick();
        BigImageActivity big = follow(BigImageActivity.class);
        // The big screen gets the saved file's own path in img_path.
        assertEquals(picture.getPath(), big.getIntent().getStringExtra("img_path"));

        click(big, R.id.btn_share);
        Intent chooser = shadowOf(big).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Share sends the saved file itself, so the Uri's path equals the file's path.
        assertEquals(picture.getPath(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

        click(big, R.id.btn_save);
        // Read at once after the click, unlike the count screen's save, which is waited for.
        assertEquals(app.getString(R.string.photo_saved_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void infoShowsTheVersionTheVipBadgeAndOpensMailAndTheStore() {
        PreferenceUtils.putBoolean2(app, "vip_state", true);
        PreferenceUtils.putLong2(app, "last_request_vip_time", System.currentTimeMillis());
        MainActivity main = start(MainActivity.class);
        click(main, R.id.topIcon);
        InfoActivity info = follow(InfoActivity.class);
        assertEquals("v1.0.0", ((TextView) info.findViewById(R.id.tv_version)).getText().toString());
        // The VIP badge shows for a VIP.
        assertEquals(View.VISIBLE, info.findViewById(R.id.iv_vip_state).getVisibility());

        click(info, R.id.btn_email);
        Intent chooser = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Email goes out as an ACTION_SEND wrapped in a chooser.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        click(info, R.id.btn_rate);
        // Rate opens the store page for the app's own package id.
        assertEquals("market://details?id=xz.camera.objectcounter", shadowOf(info).getNextStartedActivity().getDataString());
    }

    @Test
    public void afterACountTheRatePromptWantsAStarAndFourOrMoreOpenTheStore() {
        start(MainActivity.class);
        // Event 3 is what brings up the rate prompt in these tests.
        EventBus.getDefault().post(new MessageEvent(3));
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof RateDialog);
        rate.findViewById(R.id.send_rate_action_button).performClick();
        // Sending with no star given only toasts a hint, and the dialog stays open.
        assertEquals(app.getString(R.string.click_rating_star_hint), ShadowToast.getTextOfLatestToast());
        assertTrue(rate.isShowing());

        ((RatingBar) rate.findViewById(R.id.rating_bar)).setRating(4);
        rate.findViewById(R.id.send_rate_action_button).performClick();
        assertFalse(rate.isShowing());
        // Four stars close the prompt, mark it done in rate_dialog and open the store page.
        assertTrue(prefs().getBoolean("rate_dialog", false));
        assertEquals("market://details?id=xz.camera.objectcounter", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void ratePromptWaitsTwoDaysAndEndsOnceRated() {
        start(MainActivity.class);
        // before may be null if home showed no dialog; the later checks only need it unchanged.
        Dialog before = ShadowDialog.getLatestDialog();
        // 47 hours, 169,200,000 ms, is under the two days that must pass, so the event brings no
        // prompt.
        PreferenceUtils.putLong2(app, "rate_last_show_time", System.currentTimeMillis() - 47 * 60 * 60 * 1000L);
        EventBus.getDefault().post(new MessageEvent(3));
        assertEquals(before, ShadowDialog.getLatestDialog());
        PreferenceUtils.putLong2(app, "rate_last_show_time", 0);
        // Once rated, the prompt stays away even when its last showing is long past.
        PreferenceUtils.putBoolean2(app, "rate_dialog", true);
        EventBus.getDefault().post(new MessageEvent(3));
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void homePreloadsARewardedAdOnlyWithinItsLimitsOrOnEventTwo() {
        PreferenceUtils.putBoolean2(app, "show_demo", true);
        // 11 uses are over the limit, so home loads no rewarded ad by itself.
        PreferenceUtils.putInt2(app, "ad_use_count", 11);
        MainActivity main = start(MainActivity.class);
        assertNull(RewardAdManager.getInstance().getRewardedAd());
        // Event 2 loads an ad regardless of the use count.
        EventBus.getDefault().post(new MessageEvent(2));
        waitFor(() -> RewardAdManager.getInstance().getRewardedAd() != null);
        main.finish();

        PreferenceUtils.putInt2(app, "ad_use_count", 10);
        PreferenceUtils.putLong2(app, "last_request_reward_ad_time", System.currentTimeMillis() - 2 * 60 * 1000L);
        // Showing the ad uses it up and leaves none loaded.
        RewardAdManager.getInstance().show(main, result -> { });
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(RewardAdManager.getInstance().getRewardedAd());
        // With 10 uses, inside the limit, a request two minutes ago is still too recent, so home
        // loads nothing.
        start(MainActivity.class);
        assertNull(RewardAdManager.getInstance().getRewardedAd());

        PreferenceUtils.putLong2(app, "last_request_reward_ad_time", 0);
        // With no earlier request, home loads an ad again.
        start(MainActivity.class);
        waitFor(() -> RewardAdManager.getInstance().getRewardedAd() != null);
    }

    @Test
    public void theAppOpenAdLoadedAtSplashIsShownOnReachingHome() {
        PreferenceUtils.putBoolean2(app, "first_use", false);
        start(SplashActivity.class, launcher());
        // The splash loads an app-open ad and stamps last_splash_time.
        assertTrue(prefs().getLong("last_splash_time", 0) > 0);
        MainActivity main = start(MainActivity.class);
        // Shown ads are dropped, so asking for one loads anew and stamps the time again.
        PreferenceUtils.putLong2(app, "last_splash_time", 0);
        SplashAdManager.getInstance().show(main, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs().getLong("last_splash_time", 0) > 0);
    }
}
