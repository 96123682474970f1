// Stand-in for Google Mobile Ads' OnInitializationCompleteListener, which is not served here: the
// stand-in MobileAds calls it at once.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
