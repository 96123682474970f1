// Stand-in for the Adjust SDK 4.x AdjustEvent, which is not served here: it only keeps its token.
package com.adjust.sdk;

public class AdjustEvent {
    final String eventToken;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }
}
