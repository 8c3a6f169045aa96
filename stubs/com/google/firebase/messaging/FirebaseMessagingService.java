// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (not rebuilt). No message ever
// arrives from the cloud: handling an intent (b) does nothing, and a received message (c) is
// ignored unless a subclass handles it.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import messaging.token.o_2;

public abstract class FirebaseMessagingService extends Service {

    /** handleIntent: nothing to do without Firebase. */
    public void b(Intent intent) {
    }

    /** onMessageReceived. */
    public void c(o_2 remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
