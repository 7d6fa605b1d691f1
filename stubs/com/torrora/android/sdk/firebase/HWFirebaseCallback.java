package com.torrora.android.sdk.firebase;

import com.google.firebase.messaging.RemoteMessage;

/**
 * Stand-in for the SDK's push-message callback (Firebase Cloud Messaging).
 */
public interface HWFirebaseCallback {
    void onGetToken(boolean isSuccess, String token);

    void onNewToken(String token);

    void onMessageReceived(RemoteMessage remoteMessage);
}
