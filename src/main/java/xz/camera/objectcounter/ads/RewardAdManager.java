/*
 * Keeps at most one rewarded ad in a lazily created singleton. load starts a request only when no
 * ad is held and none is pending; on success it stores the ad and records the time under
 * last_request_reward_ad_time. show plays the held ad and reports 0 or 1 through RewardCallback,
 * then drops the ad, so the caller must call load again before another show can succeed. The
 * loading flag and rewardedAd are state shared by both paths.
 */
package xz.camera.objectcounter.ads;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import xz.camera.objectcounter.MyApp;
import xz.camera.objectcounter.R;
import xz.camera.objectcounter.util.PreferenceUtils;

public class RewardAdManager {

    public interface RewardCallback{
        void onResult(int result);
    }

    private static RewardAdManager self;
    private RewardedAd rewardedAd;
    /**
     * Set when a request starts and cleared in both load callbacks; while it is true, repeated
     * load calls return at once.
     */
    private boolean loading = false;
    public static RewardAdManager getInstance(){
        if(self == null) self = new RewardAdManager();
        return self;
    }

    public RewardedAd getRewardedAd() {
        return rewardedAd;
    }

    public void load(Activity activity){
        if(loading || rewardedAd != null){
            return;
        }
        loading = true;
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad unit ID comes from the admob_report string resource named admob_reward.
        RewardedAd.load(activity, activity.getString(R.string.admob_reward), adRequest, new RewardedAdLoadCallback(){
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                loading = false;
                rewardedAd = null;
            }

            @Override
            public void onAdLoaded(@NonNull RewardedAd ad) {
                loading = false;
                rewardedAd = ad;
                // The time is written through MyApp.getContext rather than through the activity
                // passed to load.
                PreferenceUtils.putLong2(MyApp.getContext(), "last_request_reward_ad_time", System.currentTimeMillis());
            }
        });
    }

    /**
     * The callback gets 0 when no ad is held or the ad fails to show, and 1 on
     * onAdDismissedFullScreenContent(). Both paths drop the ad, so load() can fetch a new one.
     */
    public void show(Activity activity, RewardCallback callback){
        if(rewardedAd == null){
            callback.onResult(0);
            return;
        }
        // The callback is attached before show so that dismissal or a show failure reaches the
        // caller's RewardCallback.
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                rewardedAd = null;
                callback.onResult(1);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                rewardedAd = null;
                callback.onResult(0);
            }

            @Override
            public void onAdImpression() {
            }

            @Override
            public void onAdShowedFullScreenContent() {
            }
        });

        // The reward listener does nothing, so the result of 1 comes only from dismissal, whatever
        // happened during the ad.
        rewardedAd.show(activity, rewardItem -> {});
    }
}
