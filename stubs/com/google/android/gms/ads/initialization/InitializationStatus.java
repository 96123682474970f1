// Stand-in for Google Mobile Ads' InitializationStatus, which is not served here: the game does not
// read it, so it carries nothing.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
