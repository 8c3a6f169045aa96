// Stand-in for Firebase Analytics (measurement) internals, which are not rebuilt: nothing is sent anywhere.
package app.analytics;

/** A screen view: the screen's class, its name and its id. */
public final class TrackingEvent {
    public final String screenClass;
    public final String screenName;
    public final long id;

    public TrackingEvent(String screenClass, String screenName, long id) {
        this.screenClass = screenClass;
        this.screenName = screenName;
        this.id = id;
    }
}
