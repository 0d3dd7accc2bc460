/*
 * Stand-in of Firebase Cloud Messaging's service (a push service that no registry serves here):
 * the app's subclass is a plain Android service; messages and tokens reach it through these calls.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
