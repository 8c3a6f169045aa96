/*
 * Drives the add-appointment screen through its real pickers and child screens and checks the
 * stored reservation row. Each test starts from prepare, which builds the tables and adds one
 * employee and one customer with fixed ids. addAppointment is shared by the add, edit and delete
 * tests. It picks the customer, creates and ticks two services, sets date and time, saves, and
 * returns the only stored id. Child screens are answered by building them from the started Intent
 * and feeding their result back with receiveResult. findText locates picker entries by their
 * visible text.
 */
package gmin.app.reservations.ts.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.reservations.DatabaseSchema;
import app.reservations.ui.AppDataUtils;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.ReservationUtil;
import app.reservations.ui.ValueCheckBox;
import java.time.Duration;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AddAppointmentActivityTest {
    private Application app;
    private DatabaseHelper db;
    /**
     * Fixed ids so the Intents, the stored row and the assertions can all refer to the same
     * employee and customer.
     */
    private long employeeId = 5, customerId = 7;

    /**
     * Encodes one field as "<f" + index + ">" followed by the Base64 of the text's bytes, without
     * line breaks; for example f(2, "1") starts with "<f2>". insertEmployee and insertUser receive
     * arrays of such fields.
     */
    private static String f(int i, String v) {
        return "<f" + i + ">" + Base64.encodeToString(v.getBytes(), Base64.NO_WRAP);
    }

    @Before
    public void prepare() {
        app = RuntimeEnvironment.getApplication();
        db = new DatabaseHelper(app);
        // what the start task does before the main screen opens
        DatabaseSchema.createAllTables(app, db);
        ReservationUtil.createTimestampTable(app);
        ReservationUtil.createTriggers(app);
        // A plain, unstarted Activity serves only as the context insertEmployee takes.
        Activity host = Robolectric.buildActivity(Activity.class).get();
        ReservationUtil.insertEmployee(host, db, employeeId, new String[]{f(0, "Anna"), f(1, ""), f(2, "1")});
        // Field 6 carries the default group id, so the customer belongs to a group the screen can
        // use.
        AppDataUtils.insertUser(app, db, customerId, new String[]{f(0, "John"), f(1, "Smith"), f(2, "555123"),
                f(6, "" + AppDataUtils.getDefaultGroupId(app))});
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Intent the main screen's hour menu "add" builds for a free slot. */
    private Intent slotIntent() {
        // Month 2 is stored as given; the row read back in addAndStore shows the same 2.
        Intent i = new Intent(app, AddAppointmentActivity.class);
        i.putExtra("year", 2030);
        i.putExtra("month", 2);
        i.putExtra("day", 12);
        i.putExtra("hour", 10);
        i.putExtra("minute", 0);
        i.putExtra("eid", employeeId);
        return i;
    }

    /** Creates a service through ServiceSelectAct's add button and ServiceEditAct. */
    private void createService(ServiceSelectAct select, String name, String price, int durationItem) {
        // The add button starts ServiceEditAct. The test builds that screen from the exact started
        // Intent so it sees the same extras.
        select.findViewById(R.id.add_btn).performClick();
        Intent edit = shadowOf(select).getNextStartedActivity();
        assertEquals(ServiceEditAct.class.getName(), edit.getComponent().getClassName());
        ServiceEditAct e = Robolectric.buildActivity(ServiceEditAct.class, edit).setup().get();
        ((EditText) e.findViewById(R.id.item_name)).setText(name);
        ((EditText) e.findViewById(R.id.price_et)).setText(price);
        e.findViewById(R.id.duration_btn).performClick();
        idle();
        // the duration list: item 4 is 30 minutes, item 6 one hour
        shadowOf((android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(durationItem);
        idle();
        e.findViewById(R.id.ok_btn).performClick();
        // The editor must finish with RESULT_OK. Passing that result back to the list is what
        // makes it reload and show the new service row.
        assertTrue(e.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
        shadowOf(select).receiveResult(edit, Activity.RESULT_OK, null);
    }

    /** The add flow of a new user; returns the stored row's id. */
    private long addAppointment() {
        AddAppointmentActivity act = Robolectric.buildActivity(AddAppointmentActivity.class, slotIntent()).setup().get();
        idle();
        // the customer, picked in the customer list
        act.findViewById(R.id.vehicle_owner_edit_ll).performClick();
        Intent cust = shadowOf(act).getNextStartedActivity();
        assertEquals(CustomersActivity.class.getName(), cust.getComponent().getClassName());
        // "ppm" asks the customer list to act as a picker. Its answer carries the chosen id as
        // "pid".
        assertTrue(cust.getBooleanExtra("ppm", false));
        shadowOf(act).receiveResult(cust, Activity.RESULT_OK, new Intent().putExtra("pid", customerId));
        assertEquals("John Smith", ((TextView) act.findViewById(R.id.customer_tv)).getText().toString());

        // two services, made in ServiceEditAct from the service list, both ticked
        act.findViewById(R.id.add_srvc_iv).performClick();
        Intent srv = shadowOf(act).getNextStartedActivity();
        ServiceSelectAct select = Robolectric.buildActivity(ServiceSelectAct.class, srv).setup().get();
        createService(select, "Haircut", "20", 4);
        // The price is typed with a comma as the decimal mark. The 32.50 check below shows it is
        // read as 12.5: 20 + 12.5 = 32.5.
        createService(select, "Colour", "12,5", 6);
        LinearLayout rows = select.findViewById(R.id.text_rows_ll);
        assertEquals(2, rows.getChildCount());
        // Each row's first child is its ValueCheckBox; ticking both selects both services for the
        // appointment.
        for (int i = 0; i < rows.getChildCount(); i++) {
            ((ValueCheckBox) ((ViewGroup) rows.getChildAt(i)).getChildAt(0)).setChecked(true);
        }
        assertTrue(((TextView) select.findViewById(R.id.sum_price_tv)).getText().toString().contains("32.50"));
        select.findViewById(R.id.ok_btn).performClick();
        assertTrue(select.isFinishing());
        // The selection reaches the add screen only through the list's own result Intent.
        shadowOf(act).receiveResult(srv, Activity.RESULT_OK, shadowOf(select).getResultIntent());

        // date: the 14th in the date picker
        act.findViewById(R.id.date_btn).performClick();
        idle();
        // The date popup lists days as text, and "14" is the day the row must end up on.
        findText(shadowOf(app).getLatestPopupWindow().getContentView(), "14").performClick();
        idle();
        // begin time 11:30 in the time picker; the length (the default hour) is kept
        act.findViewById(R.id.begin_time_btn_rl).performClick();
        idle();
        View time = shadowOf(app).getLatestPopupWindow().getContentView();
        findText(time.findViewById(R.id.hr_ll), "11").performClick();
        findText(time.findViewById(R.id.mins_ll), "30").performClick();
        // The start becomes 11:30. The default one-hour length is kept, so the end becomes 12:30.
        time.findViewById(R.id.dlg_ok_btn).performClick();
        idle();
        ((EditText) act.findViewById(R.id.appt_note)).setText("bring photos");

        assertTrue(act.findViewById(R.id.ok_btn).isClickable());
        act.findViewById(R.id.ok_btn).performClick();
        // Advancing the looper by 100 ms also runs the save's delayed steps, not only the ones
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        // the main screen goes to the appointment's day
        assertEquals(14, shadowOf(act).getResultIntent().getIntExtra("d", -1));
        ArrayList<Long> ids = new ArrayList<>();
        // Only ids above 0 are counted, and exactly one must exist, so the return value is the new
        // row's id.
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT _id FROM " + app.getString(R.string.db_tbl_reservation)
                + " WHERE _id > 0", null)) {
            while (c.moveToNext()) ids.add(c.getLong(0));
        }
        assertEquals(1, ids.size());
        return ids.get(0);
    }

    private String col(ContentValues row, int name) {
        return row.getAsString(app.getString(name));
    }

    @Test
    public void addAndStore() {
        long id = addAppointment();
        ContentValues row = ReservationUtil.getReservationValues(id, app, db);
        // Joins the stored fields to "2030-2-14 11:30-12:30". Each field is read as plain text, so
        // minutes are not zero-padded.
        assertEquals("2030-2-14 11:30-12:30", col(row, R.string.tc_rsv_year) + "-" + col(row, R.string.tc_rsv_month) + "-"
                + col(row, R.string.tc_rsv_day) + " " + col(row, R.string.tc_rsv_hour) + ":" + col(row, R.string.tc_rsv_minute)
                + "-" + col(row, R.string.tc_rsv_end_hour) + ":" + col(row, R.string.tc_rsv_end_minute));
        assertEquals("" + employeeId, col(row, R.string.tc_rsv_emp_id));
        assertEquals("" + customerId, col(row, R.string.tc_rsv_persons_list));
        assertEquals("bring photos", col(row, R.string.tc_rsv_note));
        // the services with their prices (12.5 + 20) and lengths (1 h + 30 min)
        ContentValues sum = ReservationUtil.buildServicesSummary(app, col(row, R.string.tc_rsv_srvcs), db);
        assertEquals(32.5, sum.getAsDouble("tot"), 0.001);
        assertTrue(sum.getAsString("txt"), sum.getAsString("txt").contains("Colour\nHaircut"));
    }

    @Test
    public void editChangesTheStoredAppointment() {
        long id = addAppointment();
        // the Intent of the main screen's "edit" on an appointment
        Intent edit = new Intent(app, AddAppointmentActivity.class).putExtra("appointment_db_id", Long.valueOf(id));
        AddAppointmentActivity act = Robolectric.buildActivity(AddAppointmentActivity.class, edit).setup().get();
        idle();
        assertEquals("John Smith", ((TextView) act.findViewById(R.id.customer_tv)).getText().toString());
        assertEquals("bring photos", ((EditText) act.findViewById(R.id.appt_note)).getText().toString());
        assertEquals(4, ((LinearLayout) act.findViewById(R.id.rsv_srvcs_ll)).getChildCount() - 1);
        // two hours from the duration list (item 8)
        act.findViewById(R.id.rsv_duration_btn_ll).performClick();
        idle();
        // Item 8 of the duration list is two hours, so a 12:00 start must end at 14:00.
        shadowOf((android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(8);
        idle();
        // and a later start, 12:00, which overlaps the appointment's own old time
        act.findViewById(R.id.begin_time_btn_rl).performClick();
        idle();
        View time = shadowOf(app).getLatestPopupWindow().getContentView();
        findText(time.findViewById(R.id.hr_ll), "12").performClick();
        findText(time.findViewById(R.id.mins_ll), "0").performClick();
        time.findViewById(R.id.dlg_ok_btn).performClick();
        idle();
        ((EditText) act.findViewById(R.id.appt_note)).setText("no photos");
        assertTrue(act.findViewById(R.id.ok_btn).isClickable());
        act.findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(act.isFinishing());
        ContentValues row = ReservationUtil.getReservationValues(id, app, db);
        // "12:0-14:0" shows that the minutes are stored as numbers without padding.
        assertEquals("12:0-14:0", col(row, R.string.tc_rsv_hour) + ":" + col(row, R.string.tc_rsv_minute) + "-" + col(row, R.string.tc_rsv_end_hour) + ":" + col(row, R.string.tc_rsv_end_minute));
        assertEquals("no photos", col(row, R.string.tc_rsv_note));
    }

    @Test
    public void deleteRemovesTheAppointment() {
        long id = addAppointment();
        Intent edit = new Intent(app, AddAppointmentActivity.class).putExtra("appointment_db_id", Long.valueOf(id));
        AddAppointmentActivity act = Robolectric.buildActivity(AddAppointmentActivity.class, edit).setup().get();
        idle();
        act.findViewById(R.id.delete_btn).performClick();
        // Deletion waits for the confirmation dialog's ok button and does nothing before it is
        // clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        idle();
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        ContentValues row = ReservationUtil.getReservationValues(id, app, db);
        // A missing row may come back as null or as empty values; either counts as deleted.
        assertTrue(row == null || row.size() == 0);
    }

    @Test
    public void badEndTimeAndDisabledGroupAreNotSaved() {
        AddAppointmentActivity act = Robolectric.buildActivity(AddAppointmentActivity.class, slotIntent()).setup().get();
        idle();
        // an end at 9:00 before the 10:00 start: the end time is marked and nothing is saved
        act.findViewById(R.id.end_time_btn_rl).performClick();
        idle();
        View time = shadowOf(app).getLatestPopupWindow().getContentView();
        // A 9:00 end before the 10:00 start from slotIntent makes the range invalid.
        findText(time.findViewById(R.id.hr_ll), "9").performClick();
        findText(time.findViewById(R.id.mins_ll), "0").performClick();
        time.findViewById(R.id.dlg_ok_btn).performClick();
        idle();
        TextView endTime = act.findViewById(R.id.end_time_btn);
        int before = endTime.getCurrentTextColor();
        act.findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(act.isFinishing());
        // The save is refused by recolouring the end time to the theme's textColor_d1, so the
        // colour must differ from the one before the click.
        assertTrue(before != endTime.getCurrentTextColor());
        assertEquals(AppDataUtils.getThemeColor(act, R.attr.textColor_d1), endTime.getCurrentTextColor());

        // a valid end, but the appointment's group is switched off: the code's message
        act.findViewById(R.id.end_time_btn_rl).performClick();
        idle();
        time = shadowOf(app).getLatestPopupWindow().getContentView();
        // Only the hour is picked, so the minutes stay at the 0 chosen above and the end becomes
        // 11:00, which is valid.
        findText(time.findViewById(R.id.hr_ll), "11").performClick();
        time.findViewById(R.id.dlg_ok_btn).performClick();
        idle();
        ContentValues off = new ContentValues();
        off.put(app.getString(R.string.tc_cugrp_available), 0);
        // Disabling the screen's group in the database after the screen opened shows the check
        // runs at save time.
        db.getWritableDatabase().update(app.getString(R.string.db_tbl_cugrp), off, "_id = ?", new String[]{"" + act.groupId});
        act.findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(act.isFinishing());
        assertEquals(app.getString(R.string.text_SelectedGroupIsDisabled),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT _id FROM " + app.getString(R.string.db_tbl_reservation)
                + " WHERE _id > 0", null)) {
            // Both refused saves left the reservation table without any row above id 0.
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void theCustomerPopupsEmailRowWritesToTheCustomer() {
        ContentValues mail = new ContentValues();
        mail.put(app.getString(R.string.tc_user_email), "john@example.com");
        // The email is added to the stored customer before the screen opens, so the popup reads it
        // from the database.
        db.getWritableDatabase().update(app.getString(R.string.db_tbl_user), mail, "_id = ?", new String[]{"" + customerId});
        AddAppointmentActivity act = Robolectric.buildActivity(AddAppointmentActivity.class, slotIntent()).setup().get();
        idle();
        act.findViewById(R.id.vehicle_owner_edit_ll).performClick();
        shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("pid", customerId));
        // the customer field now opens the customer's popup
        act.findViewById(R.id.vehicle_owner_edit_ll).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.email_btn_ll).performClick();
        idle();
        // The email row starts a chooser, and the wrapped send Intent carries the customer's
        // address in EXTRA_EMAIL.
        Intent send = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("john@example.com", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void withoutEmployeeTheSaveAsksForOne() {
        // the main screen's time column gives no employee ("eid" -1)
        AddAppointmentActivity act = Robolectric.buildActivity(AddAppointmentActivity.class,
                slotIntent().putExtra("eid", -1L)).setup().get();
        idle();
        act.findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(act.isFinishing());
        // The employee popup lists employees by name, and clicking one sets the employee button
        // and the employee id.
        findText(shadowOf(app).getLatestPopupWindow().getContentView(), "Anna").performClick();
        idle();
        assertEquals("Anna", ((TextView) act.findViewById(R.id.employee_btn)).getText().toString());
        act.findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(act.isFinishing());
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT " + app.getString(R.string.tc_rsv_emp_id) + " FROM "
                + app.getString(R.string.db_tbl_reservation) + " WHERE _id > 0", null)) {
            assertTrue(c.moveToFirst());
            // The stored employee id is the one inserted in prepare, so the choice made in the
            // popup reached the row.
            assertEquals(employeeId, c.getLong(0));
        }
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose trimmed text equals
     * the given text. It returns null when nothing matches, and a caller that clicks the result
     * then fails with a NullPointerException.
     */
    private static View findText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = findText(((ViewGroup) v).getChildAt(i), text);
                if (r != null) return r;
            }
        }
        return null;
    }
}
