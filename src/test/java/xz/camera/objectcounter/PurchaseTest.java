/*
 * Robolectric tests of the VIP purchase flow through MainActivity, its purchase dialog and
 * PayActivity. Each test seeds preferences or BillingClient's static test helpers, starts a
 * screen, clicks, and checks the "vip_state" preference and overlay visibility. waitFor polls for
 * results that arrive later; idling the main looper runs posted work when the test checks that
 * nothing changed.
 */
package xz.camera.objectcounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import xz.camera.objectcounter.activity.MainActivity;
import xz.camera.objectcounter.activity.PayActivity;
import xz.camera.objectcounter.dialog.VipPurchaseDialog;
import xz.camera.objectcounter.util.PreferenceUtils;

public class PurchaseTest extends AppHarness {

    /**
     * Casts without checking, so an id that is not a TextView throws ClassCastException.
     */
    private String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * A missing "vip_state" key reads as false, so a fresh install counts as not VIP.
     */
    private boolean vip() {
        return prefs().getBoolean("vip_state", false);
    }

    @Test
    public void payScreenShowsTheQuarterPriceAndOnlyASuccessfulPurchaseStoresVip() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.frameOverlay);
        PayActivity pay = follow(PayActivity.class);
        waitFor(() -> "$6.99 / quarter".equals(text(pay.findViewById(R.id.tv_price))));
        // The displayed price is also cached under "vip_quarter", the key
        // payScreenUsesTheCachedPrice seeds.
        assertEquals("$6.99", prefs().getString("vip_quarter", ""));

        click(pay, R.id.purchase_button);
        // Runs the work the click posted, so the two checks below see the settled result of a
        // purchase that was not granted.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pay.isFinishing());
        assertFalse(vip());

        // Only after "vip_quarter" is granted must the same click finish PayActivity, store VIP
        // and hide MainActivity's overlay.
        BillingClient.setGrantedForTest("vip_quarter");
        click(pay, R.id.purchase_button);
        waitFor(pay::isFinishing);
        assertTrue(vip());
        assertEquals(View.GONE, main.findViewById(R.id.frameOverlay).getVisibility());
    }

    @Test
    public void payScreenUsesTheCachedPrice() {
        PreferenceUtils.putString2(app, "vip_quarter", "¥9");
        PayActivity pay = start(PayActivity.class);
        // Asserted with no waitFor, so the cached price must already be on screen when start
        // returns.
        assertEquals("¥9 / quarter", text(pay.findViewById(R.id.tv_price)));
    }

    @Test
    public void homeSyncsVipFromOwnedSubscriptionsAtMostEveryFiveMinutes() {
        BillingClient.addOwnedForTest("vip_month", true);
        MainActivity main = start(MainActivity.class);
        waitFor(this::vip);
        assertEquals(View.GONE, main.findViewById(R.id.frameOverlay).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.centerIcon).getVisibility());

        // The billing setup changes and the screen restarts at once, so this is the case the
        // five-minute limit in the test's name covers; VIP must stay true.
        BillingClient.setGrantedForTest();
        start(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(vip());
    }

    @Test
    public void homeAcknowledgesAnUnacknowledgedPurchase() {
        // The false argument adds the purchase unacknowledged; starting home must acknowledge it
        // and store VIP.
        Purchase owned = BillingClient.addOwnedForTest("vip_month", false);
        start(MainActivity.class);
        waitFor(owned::isAcknowledged);
        assertTrue(vip());
    }

    @Test
    public void homeOffersTheMonthlyPurchaseWhoseFailureToastsAndSuccessStoresVip() {
        MainActivity main = start(MainActivity.class);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof VipPurchaseDialog);
        waitFor(() -> "$2.99 / month".equals(text(offer.findViewById(R.id.monthly_text))));

        offer.findViewById(R.id.purchase_button).performClick();
        // A purchase that is not granted must show the failed_purchase toast and leave the dialog
        // open.
        waitFor(() -> app.getString(R.string.failed_purchase).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(offer.isShowing());

        BillingClient.setGrantedForTest("vip_month");
        offer.findViewById(R.id.purchase_button).performClick();
        waitFor(this::vip);
        assertFalse(offer.isShowing());
        assertEquals(View.GONE, main.findViewById(R.id.frameOverlay).getVisibility());
    }

    @Test
    public void purchaseOfferWaitsThirtyHoursAndSkipsVip() {
        // 29 × 60 × 60 × 1000 = 104,400,000 ms, under the 108,000,000 ms of 30 hours, so no offer
        // appears; the L keeps the product in long arithmetic.
        PreferenceUtils.putLong2(app, "last_vip_dialog_time", System.currentTimeMillis() - 29 * 60 * 60 * 1000L);
        start(MainActivity.class);
        assertEquals(null, ShadowDialog.getLatestDialog());
        PreferenceUtils.putLong2(app, "last_vip_dialog_time", 0);
        // A last-shown time of 0 would let the offer appear, so only the VIP flag can suppress it
        // here.
        PreferenceUtils.putBoolean2(app, "vip_state", true);
        start(MainActivity.class);
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
