package com.renrivio.game;

import com.google.firebase.messaging.RemoteMessage;

import de.golfgl.gdxpushmessages.FcmMessageHandler;

/**
 * Message contents are ignored; every message leads to the same empty-payload broadcast.
 */
public class ZenMessageHandler extends FcmMessageHandler {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        callPushMessageListenerOnMessageArrived("");
    }
}
