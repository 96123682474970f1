// Stand-in for the Adjust SDK 4.x OnDeeplinkResponseListener, which is not served here: the
// stand-in tracks nothing, so it never calls one.
package com.adjust.sdk;

import android.net.Uri;

public interface OnDeeplinkResponseListener {
    boolean launchReceivedDeeplink(Uri deeplink);
}
