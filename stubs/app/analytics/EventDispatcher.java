// Stand-in for Firebase Analytics (measurement) internals, which are not rebuilt: nothing is sent anywhere.
package app.analytics;

/** Hands a logged event on; the stand-in drops it. */
public final class EventDispatcher {
    public void dispatch(long timestamp, Object payload, String origin, String name) {
    }
}
