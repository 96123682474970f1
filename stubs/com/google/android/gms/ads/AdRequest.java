// Stand-in for Google Mobile Ads' AdRequest, which is not served here: the game sets nothing on a
// request, so it carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
