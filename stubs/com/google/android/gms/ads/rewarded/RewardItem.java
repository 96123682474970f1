// Stand-in for Google Mobile Ads' RewardItem, which is not served here: the game only keeps it, so
// it carries nothing.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
