// Stand-in for Firebase Analytics (measurement) internals, which are not rebuilt: nothing is sent anywhere.
package app.analytics;

/** The analytics instance with its event logger. */
public final class AnalyticsCore {
    public final EventLogger logger = new EventLogger();

    /** Makes the logger ready for use; the stand-in logger needs nothing. */
    public static void prepareLogger(EventLogger logger) {
    }
}
