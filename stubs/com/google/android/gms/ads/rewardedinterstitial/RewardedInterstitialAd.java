// Stand-in for Google Mobile Ads' RewardedInterstitialAd, which is not served here: a load succeeds
// at once, and show reports shown, then the reward earned, then dismissed. A test may set that no
// ad is to be had, that a loaded one fails to show, or that the viewer closes it before the reward.
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

public class RewardedInterstitialAd {
    /**
     * Set by a test: whether a load finds an ad, whether a loaded one opens when shown, and whether
     * a shown one is watched to its end.
     */
    public static boolean available = true;
    public static boolean opens = true;
    public static boolean watchedToEnd = true;
    private FullScreenContentCallback callback;

    public static void load(Context context, String adUnitId, AdRequest request, RewardedInterstitialAdLoadCallback loadCallback) {
        if (available) loadCallback.onAdLoaded(new RewardedInterstitialAd());
        else loadCallback.onAdFailedToLoad(new LoadAdError(3, "No fill.", "com.google.android.gms.ads"));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        if (!opens) {
            if (callback != null) callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad failed to show.", "com.google.android.gms.ads"));
            return;
        }
        if (callback != null) callback.onAdShowedFullScreenContent();
        if (watchedToEnd) rewardListener.onUserEarnedReward(new RewardItem() {});
        if (callback != null) callback.onAdDismissedFullScreenContent();
    }
}
