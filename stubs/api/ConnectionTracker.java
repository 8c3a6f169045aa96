// Stand-in for Google Play services' internal API connection tracker (GoogleApiManager side) that
// BluetoothReceiver's package-update branch resets. Play services is not part of this build.
package api;

import android.os.Handler;

import java.util.concurrent.atomic.AtomicReference;

public final class ConnectionTracker {
    public final AtomicReference<Object> pendingResult = new AtomicReference<>();
    public Manager manager;

    /** The tracker's owner; only its handler is used. */
    public static final class Manager {
        public Handler handler;
    }
}
