// Stand-in for gdx-pushmessages' FcmMessageHandler (android-fcm module), which is not served here:
// it hands a payload on as the broadcast "FCM_BROADCAST" with the extra "FCM_DATA" (the library
// uses a LocalBroadcastManager; this uses the Context's sendBroadcast).
package de.golfgl.gdxpushmessages;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;

public class FcmMessageHandler extends FirebaseMessagingService {
    protected void callPushMessageListenerOnMessageArrived(String payload) {
        sendBroadcast(new Intent("FCM_BROADCAST").putExtra("FCM_DATA", payload));
    }
}
