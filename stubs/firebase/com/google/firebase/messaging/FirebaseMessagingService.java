/*
 * Stand-in for Firebase Cloud Messaging's service, which the registry does not serve. It keeps only
 * what helpers.FirebaseService uses: a message delivered to the service as an intent (the
 * com.google.firebase.MESSAGING_EVENT that FCM sends) reaches onMessageReceived as a RemoteMessage.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any action with extras counts here; the real service dispatches by action.
        if (intent != null && intent.getExtras() != null) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
