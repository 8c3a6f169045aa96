// Stand-in for Firebase Analytics (measurement) internals, which are not rebuilt: nothing is sent anywhere.
package app.analytics;

/** The analytics worker; the stand-in has no thread of its own, so every thread is accepted. */
public final class Scheduler {
    public void checkOnWorkerThread() {
    }
}
