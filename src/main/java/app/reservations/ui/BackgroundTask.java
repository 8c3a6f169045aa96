/*
 * Runs one of several unrelated jobs chosen by mode, reading four untyped slots and one long that
 * each mode casts to the types it needs. Mode 0 polls a reservation once a second while its popup
 * is up and posts non-empty results through a handler. Mode 1 sets the session's active id and
 * event, and mode 2 forwards everything to an event dispatcher. Any other mode logs a screen view
 * and passes the logged bundle to the screen tracker.
 */
package app.reservations.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.PopupWindow;

import gmin.app.reservations.ts.free.AddAppointmentActivity;

import app.reservations.ui.DelayedResultTask;
import app.analytics.AnalyticsCore;
import app.analytics.EventDispatcher;
import app.analytics.EventLogger;
import app.analytics.ScreenTracker;
import app.analytics.SessionHolder;
import app.analytics.SessionState;
import app.analytics.TrackingEvent;

public final class BackgroundTask implements Runnable {

    /**
     * What each slot holds depends on mode: first is an ActivityUtils in mode 0 but a
     * SessionHolder in mode 1. A slot of the wrong type fails only when run casts it.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final long longValue;
    public final int mode;

    /**
     * Always yields mode 0, storing holder, activity, database helper and handler in first to
     * fourth.
     */
    public BackgroundTask(ActivityUtils holder, long appointmentId, AddAppointmentActivity context,
                   DatabaseHelper dbHigh, Handler handler) {
        this.mode = 0;
        this.first = holder;
        this.longValue = appointmentId;
        this.second = context;
        this.third = dbHigh;
        this.fourth = handler;
    }

    @Override
    public void run() {

        switch (mode) {
            case 0:
                // polls the reservation once a second while the popup is shown
                ActivityUtils holder = (ActivityUtils) this.first;
                ContentValues av;

                // All four conditions are checked again on every pass, so ending the thread,
                // dropping the window or hiding the view stops the loop.
                while ((FlaggedThread) holder.thread != null
                        && !((FlaggedThread) holder.thread).done
                        && ((PopupWindow) holder.window) != null
                        && ((View) holder.view).getVisibility() == View.VISIBLE) {
                    // Values are read only while the paused flag is set; otherwise the pass just
                    // sleeps.
                    if (((FlaggedThread) holder.thread).paused) {
                        av = ReservationUtil.getReservationValues(this.longValue + 0,
                                (Activity) this.second, (DatabaseHelper) this.third);
                        if (av != null && av.size() != 0) {
                            ((Handler) fourth).post(new DelayedResultTask(this, av, 12, false));
                        }
                    }
                    // An interrupt is swallowed here, so only the loop conditions can end polling.
                    try {
                        Thread.sleep(1000L);
                    } catch (Exception e) {
                    }
                }
                break;

            case 1: {
                String key = (String) third;
                SessionState state = ((SessionHolder) first).state;
                String name = (String) second;
                // Without a name, key becomes the active id and the event is cleared only when no
                // id is set or the id already equals key.
                if (name == null) {
                    state.getScheduler().checkOnWorkerThread();
                    String current = state.activeId;
                    if (current == null || current.equals(key)) {
                        state.activeId = key;
                        state.activeEvent = null;
                    }
                } else {
                    // With a name, the new event and key always replace the current pair.
                    TrackingEvent event = new TrackingEvent((String) fourth, name, longValue);
                    state.getScheduler().checkOnWorkerThread();
                    String current = state.activeId;
                    if (current != null) {
                        current.equals(key);
                    }
                    state.activeId = key;
                    state.activeEvent = event;
                }
                break;
            }

            case 2: {
                EventDispatcher dispatcher = (EventDispatcher) first;
                String origin = (String) second;
                String name = (String) third;
                Object payload = fourth;
                dispatcher.dispatch(longValue, payload, origin, name);
                break;
            }

            default:
                ScreenTracker screenTracker = (ScreenTracker) first;
                Bundle bundle = (Bundle) second;
                TrackingEvent event = (TrackingEvent) third;
                TrackingEvent pendingEvent = (TrackingEvent) fourth;
                // Both screen keys are removed before logging, so the logged bundle lacks them.
                bundle.remove("screen_name");
                bundle.remove("screen_class");
                EventLogger logger = ((AnalyticsCore) screenTracker.core).logger;
                AnalyticsCore.prepareLogger(logger);
                Bundle afterLog = logger.logEvent("screen_view", bundle, null, false);
                screenTracker.sendView(event, pendingEvent, longValue, true, afterLog);
        }
    }

    public BackgroundTask(Object obj1, Object obj2, Object obj3, Object obj4, long identifier, int mode) {
        this.mode = mode;
        this.first = obj1;
        this.second = obj2;
        this.third = obj3;
        this.fourth = obj4;
        this.longValue = identifier;
    }
}
