// Stand-in for Firebase Analytics (measurement) internals, which are not rebuilt: nothing is sent anywhere.
package app.analytics;

import android.os.Bundle;

/** Tracks screen views for an analytics instance (core); the stand-in records nothing. */
public final class ScreenTracker {
    public final Object core = new AnalyticsCore();

    public void sendView(TrackingEvent event, TrackingEvent pendingEvent, long timestamp, boolean logged, Bundle params) {
    }
}
