// Stand-in for Firebase Analytics (measurement) internals, which are not rebuilt: nothing is sent anywhere.
package app.analytics;

/** The screen currently tracked: its id and the event that opened it. */
public final class SessionState {
    public String activeId;
    public TrackingEvent activeEvent;
    private final Scheduler scheduler = new Scheduler();

    public Scheduler getScheduler() {
        return scheduler;
    }
}
