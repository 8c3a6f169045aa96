/*
 * Thread that runs a given Runnable and carries public done and paused flags, both initially
 * false.
 */
package app.reservations.ui;

public final class FlaggedThread extends Thread {
    public FlaggedThread(final Runnable runnable) {
        super(runnable);
    }
    public boolean done;
    public boolean paused;
}
