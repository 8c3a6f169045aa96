// Stand-in for Firebase Analytics (measurement) internals, which are not rebuilt: nothing is sent anywhere.
package app.analytics;

/** Holds the state of the current analytics session. */
public final class SessionHolder {
    public final SessionState state = new SessionState();
}
