/*
 * Tests two broadcast receivers against the application context. The first stores a timestamp that
 * marks a grid data update as pending and sends a connectivity change to NetworkStateReceiver.
 * Without a valid web calendar licence, no service may start and the update must stay pending. The
 * second posts a reminder notification and checks that its delete Intent goes to
 * ReminderReceiver2. Delivering that Intent must clear the "alen" preference.
 */
package gmin.app.reservations.ts.free;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import app.reservations.ui.ReservationUtil;
import gmin.app.reservations.ts.free.rmd.ReminderReceiver2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkStateReceiverTest {

    @Test
    public void pendingWebCalendarUpdateOnNewNetworkStopsAtTheLicenceCheck() {
        Application app = RuntimeEnvironment.getApplication();
        // A stored timestamp under this key is enough for isGridDataUpdatePending to report true,
        // as the next assertion checks.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putLong(app.getString(R.string.shPref_lastGridDataUpdate4SolmeMex_ts), 100L).commit();
        assertTrue(ReservationUtil.isGridDataUpdatePending(app));

        new NetworkStateReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        // the web calendar is not bought, so no sync service starts and the update stays pending
        assertFalse(ReservationUtil.isSolmeMexValid(app));
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(ReservationUtil.isGridDataUpdatePending(app));
        // nor does the connection monitor that the main screen would start for it
        ReservationUtil.startConnMonitorIfNeeded(app);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void swipingTheReminderNotificationAwayClearsTheAlertFlag() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants the runtime permission that notifications need on newer Android versions.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        prefs.edit().putBoolean("alen", true).commit();

        // Uses notification id 7, which is also used to look the notification up.
        ReservationUtil.showNotification(app, "rmd", "Reminders", 7, "10:00 Kowalski", R.drawable.bell);
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(7);
        // The deleteIntent is the PendingIntent fired when the user swipes the notification away.
        // Robolectric exposes the Intent it wraps.
        Intent dismissed = shadowOf(shown.deleteIntent).getSavedIntent();
        assertTrue(dismissed.getComponent().getClassName().endsWith("ReminderReceiver2"));

        // Calling the receiver with that Intent stands in for the swipe.
        new ReminderReceiver2().onReceive(app, dismissed);
        assertFalse(prefs.getBoolean("alen", true));
    }
}
