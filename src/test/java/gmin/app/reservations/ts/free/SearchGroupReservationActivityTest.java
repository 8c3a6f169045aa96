/*
 * Seeds employees, customer groups and appointments straight into the app database, then reads the
 * rows the reservation search renders in two ways. First it opens the search for one employee
 * named in the launch intent. Then it opens the search from the main screen's options menu and
 * feeds a group id to the activity's handler. Results are filled in by the activity's background
 * search task, so every check on them goes through rows(), which waits for that task before
 * reading the layout.
 */
package gmin.app.reservations.ts.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.reservations.ui.DatabaseHelper;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchGroupReservationActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Inserts one row and returns its row id. pairs alternates a string resource id naming a
     * column with that column's value, and each value is stored as its String.valueOf text.
     * insertOrThrow raises on a failed insert instead of returning -1, and the helper is closed
     * after each insert.
     */
    private long insert(int table, Object... pairs) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) v.put(app.getString((Integer) pairs[i]), String.valueOf(pairs[i + 1]));
        try (DatabaseHelper db = new DatabaseHelper(app)) {
            return db.getWritableDatabase().insertOrThrow(app.getString(table), null, v);
        }
    }

    /**
     * Books one appointment in the OK state, daysAhead days from today, running from hour:15 to
     * (hour+1):00. For example, hour 9 gives the "09:15-10:00" that the result rows show. The
     * month is stored as Calendar's zero-based value.
     */
    private void appointment(int daysAhead, int hour, long emp, long grp, String title) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, daysAhead);
        insert(R.string.db_tbl_reservation, R.string.tc_rsv_year, c.get(Calendar.YEAR), R.string.tc_rsv_month,
                c.get(Calendar.MONTH), R.string.tc_rsv_day, c.get(Calendar.DATE), R.string.tc_rsv_hour, hour,
                R.string.tc_rsv_minute, 15, R.string.tc_rsv_end_hour, hour + 1, R.string.tc_rsv_end_minute, 0,
                R.string.tc_rsv_emp_id, emp, R.string.tc_rsv_grp_id, grp, R.string.tc_rsv_title, title,
                R.string.tc_rsv_state, app.getResources().getInteger(R.integer.APPOINTMENT_STATE_OK));
    }

    /** The result rows once the background search has put them on screen. */
    private static List<String> rows(SearchGroupReservationActivity act) throws InterruptedException {
        // Polls at most 100 times with 20 ms sleeps, about 2 seconds in all. Each round idles the
        // main looper so the task's posted callbacks run, and the loop stops once there is no task
        // or it has finished.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (act.searchTask == null || act.searchTask.getStatus() == android.os.AsyncTask.Status.FINISHED) break;
            Thread.sleep(20);
        }
        // A last idle runs whatever the finished task posted to the main thread, so the rows are
        // on screen before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        LinearLayout ll = act.findViewById(R.id.text_rows_ll);
        for (int i = 0; i < ll.getChildCount(); i++) {
            // Each result row is a LinearLayout whose first child is the TextView with the time
            // range and title.
            out.add(((TextView) ((LinearLayout) ll.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        return out;
    }

    @Test
    public void employeeAndGroupSearchListTheirAppointmentsInThePeriod() throws Exception {
        long maria = insert(R.string.tbl_employee, R.string.tc_emp_name, "Maria");
        long tom = insert(R.string.tbl_employee, R.string.tc_emp_name, "Tom");
        long grp = insert(R.string.db_tbl_cugrp, R.string.tc_cugrp_name, "Colour", R.string.tc_cugrp_available, 1);
        long cut = insert(R.string.db_tbl_cugrp, R.string.tc_cugrp_name, "Cut", R.string.tc_cugrp_available, 1);
        // Maria has appointments 1, 5 and 70 days ahead, and the count of 2 below shows the 70-day
        // one falls outside the searched period.
        appointment(5, 14, maria, grp, "Anna colour");
        appointment(1, 9, maria, cut, "Ben haircut");
        appointment(2, 11, tom, grp, "Cleo colour");
        appointment(70, 9, maria, cut, "after the period");

        // the employees screen's popup opens the search with "m" 1 and the employee under "cid"
        SearchGroupReservationActivity act = Robolectric.buildActivity(SearchGroupReservationActivity.class,
                new Intent(app, SearchGroupReservationActivity.class).putExtra("m", 1).putExtra("cid", maria)).setup().get();
        // The picker button shows the employee's name, so the cid extra was resolved to Maria.
        assertEquals("Maria", ((Button) act.findViewById(R.id.srchPerSrvc_service_spinner_btn)).getText().toString());
        List<String> found = rows(act);
        assertEquals(2, found.size());
        // Rows come in date order: day 1 at 09:15 comes before day 5 at 14:15.
        assertTrue(found.get(0), found.get(0).contains("09:15-10:00") && found.get(0).contains("Ben haircut"));
        assertTrue(found.get(1), found.get(1).contains("14:15-15:00") && found.get(1).contains("Anna colour"));

        // the main screen's options menu opens the group search; the group picker reports the group
        act.finish();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        CsAppMl21Activity main = Robolectric.buildActivity(CsAppMl21Activity.class).setup().get();
        Message search = new Message();
        search.arg1 = R.id.app_opt_search;
        main.menuCallback.handleMessage(search);
        Intent opened = shadowOf(main).getNextStartedActivity();
        act = Robolectric.buildActivity(SearchGroupReservationActivity.class, opened).setup().get();
        assertFalse(act.isFinishing());
        // With no group picked yet, the group search lists nothing.
        assertTrue(rows(act).isEmpty());
        Message picked = new Message();
        // obj carries the group's row id, autoboxed to Long.
        picked.obj = grp;
        act.onResetHandler.handleMessage(picked);
        found = rows(act);
        assertEquals(2, found.size());
        // Tom's day-2 appointment in the group comes before Maria's day-5 one, and Maria's Cut
        // appointments stay out.
        assertTrue(found.get(0).contains("Cleo colour"));
        assertTrue(found.get(1).contains("Anna colour"));
    }
}
