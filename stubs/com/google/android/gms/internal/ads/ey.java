// Stand-in for com.google.android.gms.internal.ads.ey (not rebuilt), the Firebase Messaging
// topic sync task read by BluetoothReceiver's connectivity mode. B is the FirebaseMessaging
// instance; a() says whether a sync may start, which never happens without the service.
package com.google.android.gms.internal.ads;

public class ey {
    public Object B;

    public boolean a() {
        return false;
    }
}
