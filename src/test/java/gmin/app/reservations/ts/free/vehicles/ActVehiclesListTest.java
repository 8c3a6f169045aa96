/*
 * Robolectric tests of the vehicle list and vehicle editor screens and their link to the
 * appointment screen. The first test opens the list from an appointment's vehicle field and adds
 * two vehicles through addVehicle. It then filters them by typing, taps the match so it returns to
 * the appointment, and drives the appointment's duration clock popup. addVehicle doesn't let the
 * framework start the editor: it takes the started intent from the shadow, pauses the list, builds
 * the editor by hand and hands the result back before resuming. The second test covers the
 * blank-registration message and checks, by reopening the editor, that the note is saved.
 */
package gmin.app.reservations.ts.free.vehicles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import gmin.app.reservations.ts.free.AddAppointmentActivity;
import gmin.app.reservations.ts.free.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import app.reservations.ui.ReservationUtil;

@RunWith(RobolectricTestRunner.class)
public class ActVehiclesListTest {

    /**
     * Runs every task queued on the main looper, so posted UI updates have happened before the
     * next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Adds a vehicle through the list's add button and the vehicle screen's OK button. */
    private static void addVehicle(ActivityController<ActVehiclesList> ctl, String regNo) {
        // The list is read from the controller each time, so both calls act on the same activity
        // instance.
        ActVehiclesList list = ctl.get();
        list.findViewById(R.id.main_add_round_btn).performClick();
        // The intent the add button started is taken from the shadow; nothing is launched by
        // itself.
        Intent open = shadowOf(list).getNextStartedActivity();
        // The list is paused before the editor is built, the order a real switch of screens would
        // follow.
        ctl.pause();
        ActVehicle veh = Robolectric.buildActivity(ActVehicle.class, open).setup().get();
        ((EditText) veh.findViewById(R.id.reg_no_et)).setText(regNo);
        veh.findViewById(R.id.ok_btn).performClick();
        // A valid registration number makes the OK button finish the editor.
        assertTrue(veh.isFinishing());
        // Only the editor's result code is passed back, with no data intent, so the list has to
        // pick up the new vehicle without one.
        shadowOf(list).receiveResult(open, shadowOf(veh).getResultCode(), null);
        // Resuming and then idling lets the list reload its rows before the next vehicle is added.
        ctl.resume();
        idle();
    }

    @Test
    @Config(qualifiers = "w320dp-h640dp")
    public void addTwoVehiclesFindOneByTypingAndTieItToTheAppointment() {
        // the appointment screen's vehicle field opens the list in picker mode
        ActivityController<AddAppointmentActivity> appCtl = Robolectric.buildActivity(AddAppointmentActivity.class).setup();
        AddAppointmentActivity app = appCtl.get();
        app.findViewById(R.id.vehicle_edit_ll).performClick();
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(ActVehiclesList.class.getName(), pick.getComponent().getClassName());

        ActivityController<ActVehiclesList> listCtl = Robolectric.buildActivity(ActVehiclesList.class, pick).setup();
        ActVehiclesList list = listCtl.get();
        addVehicle(listCtl, "KR 1234");
        addVehicle(listCtl, "WA 9876");
        RecyclerView rows = list.findViewById(R.id.rows_recycler_view);
        // The adapter count checks the data, and the child count below checks that the views were
        // really laid out.
        assertEquals(2, rows.getAdapter().getItemCount());
        // a phone-size screen shows both, one below the other
        assertEquals(2, rows.getChildCount());
        // The first row ends at or above the second's top, and the second ends within the list's
        // height, so both are fully visible on a 320x640dp screen.
        assertTrue(rows.getChildAt(0).getBottom() <= rows.getChildAt(1).getTop() && rows.getChildAt(1).getBottom() <= rows.getHeight());

        ((EditText) list.findViewById(R.id.search_etv)).setText("WA");
        // Idling lets the filter run after the text change; only "WA 9876" contains "WA".
        idle();
        assertEquals(1, rows.getAdapter().getItemCount());
        // A fresh measure and layout rebuilds the children from the filtered adapter before row 0
        // is read.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        android.view.View row = rows.getChildAt(0);
        assertEquals("WA 9876", ((TextView) row.findViewById(R.id.regist_number_tv)).getText().toString());

        // a tap picks the vehicle and returns it to the appointment
        long t = SystemClock.uptimeMillis();
        // A down and then an up at the same point and time near the row's corner make up a tap.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        // The tap finishes the list with RESULT_OK in picker mode.
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // The list's result intent is delivered to the appointment as the system would deliver it.
        shadowOf(app).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        idle();
        assertEquals("WA 9876", ((TextView) app.findViewById(R.id.vehicle_reg_no_tv)).getText().toString());

        // the appointment's duration clock: start shows the button activated and stores a start
        // time, stop folds the round into the stored duration
        app.findViewById(R.id.rsv_rtc_duration_btn_ll).performClick();
        // The clock's controls sit in the latest popup window the application showed.
        android.view.View clock = shadowOf(app.getApplication()).getLatestPopupWindow().getContentView();
        android.view.View startPause = clock.findViewById(R.id.startpause_btn);
        assertFalse(startPause.isActivated());
        startPause.performClick();
        assertTrue(startPause.isActivated());
        // Reads the stored reservation values through app.rtcStart and the activity's own
        // dbHelper.
        ContentValues rsv = ReservationUtil.getReservationValues(app.rtcStart, app, app.dbHelper);
        assertTrue(rsv.getAsLong(app.getString(R.string.tc_rsv_rtc_start_ts)) > 0);
        startPause.performClick();
        assertFalse(startPause.isActivated());
        rsv = ReservationUtil.getReservationValues(app.rtcStart, app, app.dbHelper);
        // Stopping resets the stored start time to 0.
        assertEquals(0L, (long) rsv.getAsLong(app.getString(R.string.tc_rsv_rtc_start_ts)));
        // Only >= 0 is checked, because the time between the two clicks can round to zero.
        assertTrue(rsv.getAsLong(app.getString(R.string.tc_rsv_rtc_duration_ms)) >= 0);
    }

    @Test
    public void blankRegistrationNumberShowsTheMessageAndTheNoteIsSavedWithTheVehicle() {
        // The editor is built from a hand-made intent with id -1 and oid -2, not one started by
        // the list.
        Intent open = new Intent().putExtra("id", -1L).putExtra("oid", -2L);
        ActVehicle veh = Robolectric.buildActivity(ActVehicle.class, open).setup().get();
        ((EditText) veh.findViewById(R.id.reg_no_et)).setText("   ");
        veh.findViewById(R.id.ok_btn).performClick();
        AlertDialog dlg = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(veh.getString(R.string.text_carRegistrNoMustBeSet),
                shadowOf(dlg).getMessage().toString());
        // After the message the editor stays open, so the user can correct the field.
        assertTrue(!veh.isFinishing());

        ((EditText) veh.findViewById(R.id.reg_no_et)).setText("KR 1234");
        ((EditText) veh.findViewById(R.id.note_et)).setText("winter tyres in the boot");
        veh.findViewById(R.id.ok_btn).performClick();
        assertTrue(veh.isFinishing());
        // vehicleId is read after the save, and reopening with it reloads the stored record, so
        // the note has to come back from storage.
        ActVehicle again = Robolectric.buildActivity(ActVehicle.class,
                new Intent().putExtra("id", veh.vehicleId).putExtra("oid", -2L)).setup().get();
        assertEquals("winter tyres in the boot", ((EditText) again.findViewById(R.id.note_et)).getText().toString());
    }
}
