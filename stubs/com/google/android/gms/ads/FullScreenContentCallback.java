// Stand-in for Google Mobile Ads' FullScreenContentCallback, which is not served here: a shown
// stand-in ad reports shown and then dismissed, or that it failed to show, through it.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
