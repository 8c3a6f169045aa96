// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (not rebuilt): b is the application
// context; scheduling a topic sync (static b) does nothing, as nothing is sent to Firebase.
package com.google.firebase.messaging;

import android.content.Context;

public class FirebaseMessaging {
    public final Context b;

    public FirebaseMessaging(Context context) {
        this.b = context;
    }

    public static void b(Object syncTask, long delaySeconds) {
    }
}
