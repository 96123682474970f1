// Stand-in for Google Mobile Ads' LoadAdError, which is not served here: the stand-in ads always
// load, so none is made.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
