/*
 * Loads and shows a single app-open ad through a singleton, and the type argument picks the step.
 * A call with type 1 starts a load when no ad is held; on success the ad is stored, the time is
 * saved under last_splash_time, and a MessageEvent with code 4 is posted on EventBus so that a
 * subscriber can then call show with type 2. A call with type 2 shows the held ad. Every call made
 * while a load is pending is ignored.
 */
package xz.camera.objectcounter.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import org.greenrobot.eventbus.EventBus;

import xz.camera.objectcounter.R;
import xz.camera.objectcounter.bean.MessageEvent;
import xz.camera.objectcounter.util.PreferenceUtils;

public class SplashAdManager {
    private static SplashAdManager self;
    /**
     * Null until a load succeeds, and reset to null by the show callbacks.
     */
    private AppOpenAd splashAd;
    private boolean loading = false;
    public static SplashAdManager getInstance(){
        if(self == null){
            self = new SplashAdManager();
        }
        return self;
    }

    // type 1 only loads an ad, type 2 only shows an already loaded one
    public void show(Activity activity, int type){
        // While a load is pending, calls of both types return without doing anything.
        if(loading){
            return;
        }
        if(splashAd == null){
            // With no ad held, type 2 has nothing to show. Any type other than 2, not just 1,
            // starts a load.
            if(type == 2){
                return;
            }
            loading = true;
            // The ad unit ID comes from the admob_open string resource.
            AppOpenAd.load(activity, activity.getString(R.string.admob_open), new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback(){
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    splashAd = null;
                    loading = false;
                }

                @Override
                public void onAdLoaded(AppOpenAd ad) {
                    super.onAdLoaded(ad);
                    splashAd = ad;
                    loading = false;
                    PreferenceUtils.putLong2(activity, "last_splash_time", System.currentTimeMillis());
                    EventBus.getDefault().post(new MessageEvent(4));
                }
            });
        }else{
            // With an ad held, type 1 returns; any type other than 1, not just 2, shows the ad.
            if(type == 1){
                return;
            }
            // Dismissal, a show failure and showing all drop the ad, so the next type 1 call loads a
            // fresh one.
            splashAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    splashAd = null;
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    splashAd = null;
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    splashAd = null;
                }
            });

            splashAd.show(activity);
        }

    }

}
