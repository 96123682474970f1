// Stand-in for Google Mobile Ads' LoadAdError, which is not served here: made by the stand-in
// rewarded ads when a test has set that no ad is to be had.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
