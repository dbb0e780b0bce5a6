/*
 * Runs as a JUnit test so that Robolectric's runner loads the app. Each turn builds an activity
 * from the current intent, polls for the next started intent, prints the screen, then repeats with
 * that intent. The run ends when no intent comes within the poll, or when an intent without a
 * component is started.
 */
package xz.camera.objectcounter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import xz.camera.objectcounter.activity.SplashActivity;

/**
 * The start, not a test: it does Android's part in Robolectric, the app's host here. It starts
 * SplashActivity from the launcher intent, runs the main looper, starts each activity that the app
 * starts, and prints each screen: the activity and the texts that it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {
    @Test
    public void run() throws Exception {
        CountService.start();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        while (intent != null) {
            // The class comes from the intent's component; asSubclass throws ClassCastException if
            // it does not name an Activity.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Up to 20 polls, each advancing the looper's clock 250 ms and sleeping 50 ms of real
            // time for worker threads, reach posts delayed up to 5 s; an intent that is already
            // queued stops the polling before the first idle.
            for (int i = 0; i < 20 && (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                Thread.sleep(50);
            }
            StringBuilder screen = new StringBuilder("== " + activity.getClass().getSimpleName() + "\n");
            texts(activity.getWindow().getDecorView(), screen);
            // The latest dialog of the whole run may already be closed, so a dialog is printed
            // only while it is showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                screen.append("-- dialog ").append(dialog.getClass().getSimpleName()).append("\n");
                texts(dialog.getWindow().getDecorView(), screen);
            }
            System.out.print(screen);
            // No component means an implicit intent, such as a picker or the store, with no class
            // to build, so it is printed and the run stops.
            if (intent != null && intent.getComponent() == null) {
                System.out.println("-> " + intent);
                intent = null;
            }
        }
    }

    private static void texts(View view, StringBuilder out) {
        // INVISIBLE and GONE subtrees are both skipped whole, and empty texts are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append("\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
