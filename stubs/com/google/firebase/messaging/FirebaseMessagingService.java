// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: push messaging is a Google
// service that can't be had here. The app's subclass gets messages and new tokens through these
// two methods, which a test calls as the push service would.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
