// Stand-in for Firebase messaging's com.google.firebase.messaging.FirebaseMessagingService (no push
// service can be had here): a plain Service whose onMessageReceived is handed each push.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
