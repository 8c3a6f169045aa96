// Stand-in for Firebase Analytics (measurement) internals, which are not rebuilt: nothing is sent anywhere.
package app.analytics;

import android.os.Bundle;

/** Logs an event and returns its parameters as logged; the stand-in sends nothing. */
public final class EventLogger {
    public Bundle logEvent(String name, Bundle params, String origin, boolean fromApp) {
        return params == null ? new Bundle() : new Bundle(params);
    }
}
