package com.torrora.android.sdk.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the SDK's Firebase manager: analytics events are logged (no server here), a push
 * message is posted as a local notification.
 */
public class HWFirebaseManager {
    private static final String TAG = "HWFirebaseManager";
    private static final String CHANNEL = "messages";

    public void logLoginEvent(String openType) {
        Log.i(TAG, "logLoginEvent " + openType);
    }

    public void logLevelEvent(String name, int level) {
        Log.i(TAG, "logLevelEvent " + name + " " + level);
    }

    public void sendNotification(Context context, String title, String body, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT));
        PendingIntent content = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        manager.notify((int) System.currentTimeMillis(), new Notification.Builder(context, CHANNEL)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(body)
                .setContentIntent(content)
                .setAutoCancel(true)
                .build());
    }
}
