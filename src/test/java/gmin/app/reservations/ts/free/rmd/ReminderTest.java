/*
 * Runs the reminder path end to end under Robolectric. An appointment is stored the way the save
 * does, the shadow alarm manager is checked for the alarm that was set, the reminder's stored time
 * is moved to now, and the alarm's saved intent is replayed into AlertService to see which screen
 * opens. The second case deletes the appointment before replaying the old alarm and expects
 * nothing to open. The helpers share the fields' context, database helper, bare activity and
 * shadow alarm manager, so each call in a test sees the rows and alarms that earlier calls left.
 */
package gmin.app.reservations.ts.free.rmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.reservations.CacheInvalidator;
import app.reservations.DatabaseSchema;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.ReservationUtil;
import gmin.app.reservations.ts.free.CsAppStartActivity;
import gmin.app.reservations.ts.free.R;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import reminder.AlertService;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    private final Application ctx = RuntimeEnvironment.getApplication();
    private final DatabaseHelper db = new DatabaseHelper(ctx);
    /**
     * Built but never created; the reservation insert and delete helpers only take it as their
     * activity argument.
     */
    private final Activity act = Robolectric.buildActivity(Activity.class).get();
    /**
     * Shadow over the application's AlarmManager. peekNextScheduledAlarm reads the next scheduled
     * alarm without removing it.
     */
    private final ShadowAlarmManager alarms = shadowOf(ctx.getSystemService(AlarmManager.class));

    /** Stores an appointment of the customer one hour ahead with a 15 minutes reminder, as the save does. */
    private long storeAppointment(Calendar start, String surname) {
        DatabaseSchema.createAllTables(ctx, db); // as the start screen does
        ContentValues u = new ContentValues();
        u.put(ctx.getString(R.string.tc_user_name), "Anna");
        u.put(ctx.getString(R.string.tc_user_surname), surname);
        // The customer's new row id links the appointment to the customer through the persons list
        // column below, where it is stored as text.
        long uid = db.getWritableDatabase().insert(ctx.getString(R.string.db_tbl_user), null, u);
        ContentValues v = new ContentValues();
        v.put(ctx.getString(R.string.tc_rsv_year), start.get(Calendar.YEAR));
        v.put(ctx.getString(R.string.tc_rsv_month), start.get(Calendar.MONTH));
        v.put(ctx.getString(R.string.tc_rsv_day), start.get(Calendar.DAY_OF_MONTH));
        v.put(ctx.getString(R.string.tc_rsv_hour), start.get(Calendar.HOUR_OF_DAY));
        v.put(ctx.getString(R.string.tc_rsv_minute), start.get(Calendar.MINUTE));
        // The 15-minute radio choice is mapped to its reminder type, so the first test expects the
        // alarm 15 minutes before the start.
        v.put(ctx.getString(R.string.tc_rsv_reminder_mode), ReservationUtil.radioIdToReminderType(R.id.rmd_15m));
        v.put(ctx.getString(R.string.tc_rsv_persons_list), "" + uid);
        v.put(ctx.getString(R.string.tc_rsv_state), ctx.getResources().getInteger(R.integer.APPOINTMENT_STATE_OK));
        long id = ReservationUtil.insertReservation(v, act, db);
        // The cache is invalidated after the insert, as the save does; callers expect the alarm to
        // be scheduled once this helper returns.
        CacheInvalidator.invalidate(ctx, db);
        return id;
    }

    /**
     * Gives a start one hour from now with seconds and milliseconds cleared, because the row
     * stores only year through minute. For example, 14:37:52.120 becomes 15:37:00.000, so the
     * start's millis match what the stored fields describe.
     */
    private static Calendar inOneHour() {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.HOUR_OF_DAY, 1);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        return start;
    }

    /** The clock reaching the reminder: its stored time is moved to now. */
    private void reminderTimeReached(long rsvId) {
        ContentValues now = new ContentValues();
        now.put(ctx.getString(R.string.tc_rmd_ts), System.currentTimeMillis());
        // Every reminder row whose parent id equals the reservation id is moved, with the id bound
        // as a string argument.
        db.getWritableDatabase().update(ctx.getString(R.string.tbl_reminder), now,
                ctx.getString(R.string.tc_rmd_parent_id) + " = ?", new String[]{"" + rsvId});
    }

    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        // The PendingIntent's shadow yields the Intent it wraps, and the service is created and
        // given one start command with it, as a delivered alarm would.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        Robolectric.buildService(AlertService.class, fired).create().startCommand(0, 1);
    }

    @Test
    public void storedReminderSetsTheAlarmAndFiringOpensTheAlertWithCustomerAndTime() {
        Calendar start = inOneHour();
        long rsvId = storeAppointment(start, "Nowak");

        // Read before the reminder time is moved, so it still shows the 15-minute rule: start
        // minus 900000 ms, e.g. a 15:37:00 start triggers at 15:22:00.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(start.getTimeInMillis() - 15 * 60000L, alarm.getTriggerAtMs());

        reminderTimeReached(rsvId);
        fire(alarm);
        // getNextStartedActivity consumes the intent, so it is kept here and reused to build the
        // alert screen below.
        Intent open = shadowOf(ctx).getNextStartedActivity();
        assertEquals(ReminderAlertAct.class.getName(), open.getComponent().getClassName());
        // The default is false, so a true result means the 'alen' flag was written.
        assertTrue(ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE).getBoolean("alen", false));

        ReminderAlertAct alert = Robolectric.buildActivity(ReminderAlertAct.class, open).setup().get();
        // The first child of items_ll is the first listed reminder row. Its child 0 holds the
        // formatted start time and child 1 the text carrying the surname.
        LinearLayout row = (LinearLayout) ((LinearLayout) alert.findViewById(R.id.items_ll)).getChildAt(0);
        assertEquals(ReservationUtil.formatTime(ctx, start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE)),
                ((TextView) row.getChildAt(0)).getText().toString());
        assertTrue(((TextView) row.getChildAt(1)).getText().toString().contains("Nowak"));

        // "open the app" dismisses the alert and starts the app
        alert.findViewById(R.id.start_app_btn).performClick();
        assertTrue(alert.isFinishing());
        // The default is true here, unlike above, so this passes only if the flag was written back
        // as false and not merely left unset.
        assertFalse(ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE).getBoolean("alen", true));
        // The start screen is launched from the alert activity's own shadow, not from the
        // application's.
        assertEquals(CsAppStartActivity.class.getName(), shadowOf(alert).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deletedAppointmentLosesItsReminderAndAStaleAlarmShowsNothing() {
        long rsvId = storeAppointment(inOneHour(), "Kowalski");
        // Captured before the delete so the stale alarm can be replayed afterwards.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        reminderTimeReached(rsvId);

        // deleting as the appointment screen does: the reminder row goes and the alarm is cancelled
        ReservationUtil.deleteReservation(rsvId, act, db);
        CacheInvalidator.invalidate(ctx, db);
        assertNull(alarms.peekNextScheduledAlarm());
        // No reminder rows are left for getReminders to return after the delete.
        assertTrue(ReservationUtil.getReminders(ctx, db, 2).isEmpty());

        // The reminder time was moved to now before the delete, so the only reason nothing opens
        // is that the reminder is gone.
        fire(alarm);
        assertNull(shadowOf(ctx).getNextStartedActivity());
    }
}
