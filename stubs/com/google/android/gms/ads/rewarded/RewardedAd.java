// Stand-in for the Google Mobile Ads SDK's RewardedAd: loads a blank ad; show() runs the full-screen callbacks and pays the reward.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private FullScreenContentCallback callback;

    private RewardedAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new RewardedAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * Shown, reward and dismissed run at once in that order; no ad appears and onAdImpression
     * never runs, unlike the SDK.
     */
    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        if (callback != null)
            callback.onAdShowedFullScreenContent();
        if (rewardListener != null)
            rewardListener.onUserEarnedReward(new RewardItem());
        if (callback != null)
            callback.onAdDismissedFullScreenContent();
    }
}
