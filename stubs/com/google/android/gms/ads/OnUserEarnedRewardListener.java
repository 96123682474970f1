// Stand-in for Google Mobile Ads' OnUserEarnedRewardListener, which is not served here: a shown
// stand-in rewarded ad always calls it.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem reward);
}
