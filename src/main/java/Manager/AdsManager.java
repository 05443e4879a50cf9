/*
 * Drives Google Mobile Ads for one activity. prepareManager must run first: it stores the
 * activity, creates the handler, builds the shared ad request and starts the SDK, whose ready
 * callback preloads one interstitial and one rewarded ad. Each loaded ad is shown at most once.
 * Showing clears the field and starts the next load, so another show does nothing until that load
 * finishes. stimulateAd shows interstitials by chance and skips them while MainActivity.upgraded
 * is set, while rewarded ads are shown on request. createBanner builds the banner once, and tasks
 * posted to the UI thread later move, scale, hide or reveal it.
 */
package Manager;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.DalveBex.pizzabikerun.MainActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Random;

public class AdsManager {
    private Activity mActivity;
    private static AdsManager INSTANCE;

    private AdView adView;
    private RelativeLayout.LayoutParams adViewLP;

    private static String TAG = "AdsManager";
    private Handler delayedHandler;
    private AdRequest adRequest;
    private Random rand = new Random();
    /**
     * Holds at most one loaded interstitial; null while the first load is pending, after a failed
     * load, or once it has been shown.
     */
    private InterstitialAd interstitial = null;
    /**
     * Holds at most one loaded rewarded ad, with the same null cases as interstitial.
     */
    private RewardedAd rewardedAd = null;

    public static AdsManager getInstance() {
        if (INSTANCE == null)
            INSTANCE = new AdsManager();
        return INSTANCE;
    }

    private void loadInterstitialAd() {
        // Loads asynchronously, so the result lands in interstitial only when a callback runs; a
        // failed load leaves the field null.
        InterstitialAd.load(mActivity, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        interstitial = interstitialAd;
                        Log.i(TAG, "InterstitalAdLoaded");
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d(TAG, loadAdError.toString());
                        interstitial = null;
                    }
                });
    }

    private void loadRewardedAd() {
        RewardedAd.load(mActivity, "YOUR_REWARDED_AD_UNIT_ID", adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d(TAG, loadAdError.toString());
                rewardedAd = null;
            }

            @Override
            public void onAdLoaded(RewardedAd _rewardedAd) {
                rewardedAd = _rewardedAd;
                Log.i(TAG, "Rewarded Ad was loaded.");
            }
        });
    }

    public void showInterstitialAd(long delay) {
        // The loaded ad is checked when the delayed task runs, not when it is scheduled. An ad
        // that finishes loading during the delay is still shown, and with none loaded the call
        // silently does nothing.
        delayedHandler.postDelayed(() -> {
            if (interstitial == null)
                return;

            interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    Log.i(TAG, "Ad click");
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    Log.i(TAG, "Ad dismissed full screen content");
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    Log.i(TAG, "Ad failed to show full screen content");
                    // The ad that failed stays in the field until this new load succeeds and
                    // replaces it.
                    loadInterstitialAd();
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    Log.i(TAG, "Ad impression");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    Log.i(TAG, "Ad showed full screen content");
                    // Cleared as soon as the ad is on screen, so a second scheduled show finds
                    // nothing instead of showing the same ad again.
                    interstitial = null;
                    loadInterstitialAd();
                }
            });

            interstitial.show(mActivity);
        }, delay);
    }

    /**
     * With the default 0.20, about one call in five schedules an interstitial.
     */
    public boolean stimulateAd() {
        return stimulateAd(0.20);
    }
    public boolean stimulateAd(double probability) {
        // The delay falls between 500 and just under 750 ms; for example, a draw of 0.4 gives 500
        // + 100 = 600 ms.
        long delay = (long)(500+(rand.nextDouble()*250));
        return stimulateAd(probability, delay);
    }
    public boolean stimulateAd(double probability, long delay) {
        // The upgraded flag is tested first, so upgraded users use up no random draw. true means a
        // show was scheduled, not that an ad appeared, since the delayed task may find none
        // loaded.
        if (!MainActivity.upgraded && (rand.nextDouble() < probability)) {
            showInterstitialAd(delay);
            return true;
        }
        return false;
    }


    /**
     * Only the passed listener hears about an earned reward. With no rewarded ad loaded, the call
     * returns without calling anything, so the caller gets no signal that nothing was shown.
     */
    public void showRewardedAd(OnUserEarnedRewardListener callback) {
        if (rewardedAd == null)
            return;
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                Log.d(TAG, "Rewarded Ad was clicked.");
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                Log.d(TAG, "Rewarded Ad dismissed fullscreen content.");
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError e) {
                Log.e(TAG, "Rewarded Ad failed to show fullscreen content.");
            }

            @Override
            public void onAdImpression() {
                Log.d(TAG, "Rewarded Ad recorded an impression.");
            }

            @Override
            public void onAdShowedFullScreenContent() {
                Log.d(TAG, "Ad showed fullscreen content.");
                // Clearing here and then reloading means each loaded rewarded ad is shown once.
                rewardedAd = null;
                loadRewardedAd();
            }
        });
        // Showing is posted to the UI thread, and the field is read when the posted task runs; by
        // then an earlier show may have used it up.
        mActivity.runOnUiThread(() -> {
            if (rewardedAd != null)
                rewardedAd.show(mActivity, callback);
        });
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /**
     * new Handler() binds to the looper of the calling thread, so this must be called on a thread
     * that has one, and delayed interstitial shows run on that thread.
     */
    public void prepareManager(Activity activity) {
        mActivity = activity;
        delayedHandler = new Handler();

        // adRequest is assigned at the end of this method; the two loads in this callback read it
        // when the callback runs.
        MobileAds.initialize(mActivity, status -> {
            loadInterstitialAd();
            loadRewardedAd();
            Log.i(getClass().getSimpleName(), String.format("MobileAds initialized."));
        });

        // Every request is marked child-directed and limited to content rated G.
        MobileAds.setRequestConfiguration(
                MobileAds.getRequestConfiguration().toBuilder()
                        .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                        .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G)
                        .build()
        );

        adRequest = new AdRequest.Builder().build();
    }

    /**
     * Must follow prepareManager, since it uses the activity and adRequest. It returns a view with
     * RelativeLayout parameters for the caller to add to a RelativeLayout. The view and its
     * parameters are kept so the banner methods below can change them, and calling this again
     * replaces both.
     */
    public AdView createBanner() {
        adView = new AdView(mActivity);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adView.setAdSize(AdSize.BANNER);
        adView.setVisibility(View.VISIBLE);
        adView.loadAd(adRequest);
        adView.setFocusable(false);
        adViewLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adViewLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        adViewLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        adView.setLayoutParams(adViewLP);
        adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        return adView;
    }


    /**
     * Does nothing until createBanner has run.
     */
    private void transformBanner(float scale, int parentPos) {
        if (adView == null)
            return;
        mActivity.runOnUiThread(() -> {
            // A value of 1 sets a rule and 0 clears it, so exactly one of top and bottom alignment
            // is active when parentPos is ALIGN_PARENT_TOP or ALIGN_PARENT_BOTTOM; any other value
            // clears both. Scaling works around the view's pivot and does not change its layout
            // size.
            adViewLP.addRule(RelativeLayout.ALIGN_PARENT_TOP, parentPos == RelativeLayout.ALIGN_PARENT_TOP ? 1 : 0);
            adViewLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, parentPos == RelativeLayout.ALIGN_PARENT_BOTTOM ? 1 : 0);
            adView.setLayoutParams(adViewLP);
            adView.setScaleX(scale);
            adView.setScaleY(scale);
            adView.invalidate();
        });
    }

    /**
     * Three-quarter size, pinned to the top.
     */
    public void setSmallBanner() {
        transformBanner(0.75f, RelativeLayout.ALIGN_PARENT_TOP);
    }

    public void setGameBanner() {
        transformBanner(1.0f, RelativeLayout.ALIGN_PARENT_BOTTOM);
    }

    /**
     * Same placement as setGameBanner: full size at the bottom.
     */
    public void setLoadingBanner() { transformBanner(1.0f, RelativeLayout.ALIGN_PARENT_BOTTOM); }

    public void hideBanner() {
        if (adView == null)
            return;
        // INVISIBLE keeps the banner's space in the layout, unlike GONE.
        mActivity.runOnUiThread(() -> adView.setVisibility(View.INVISIBLE));
    }

    public void revealBanner() {
        if (adView == null)
            return;
        mActivity.runOnUiThread(() -> adView.setVisibility(View.VISIBLE));
    }
}
