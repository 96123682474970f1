// Stand-in for the Adjust SDK 4.x OnAttributionChangedListener, which is not served here: the
// stand-in tracks nothing, so it never calls one.
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
