// Stand-in for Firebase Cloud Messaging's RemoteMessage, which is not served here: the game reads
// nothing from a message, so it carries nothing.
package com.google.firebase.messaging;

public final class RemoteMessage {
}
