/*
 * Tests the customer search screen. Customers and appointments are inserted straight into the
 * tables, and the screen is started with the extras the customers screen's search button uses. The
 * test waits for the screen's background search to finish before reading the list. It checks the
 * header button's name, that only appointments listing the customer appear, that tapping a row
 * opens the appointment editor with its id and day, and that a customer without appointments gets
 * an empty list.
 */
package gmin.app.reservations.ts.free.srch2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.Button;
import app.reservations.ui.DatabaseHelper;
import gmin.app.reservations.ts.free.AddAppointmentActivity;
import gmin.app.reservations.ts.free.R;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchResourceRsv_v2Test {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * pairs alternates a string resource id naming a column with that column's value, and every
     * value is stored as its String.valueOf text; e.g. (tc_rsv_hour, 16) stores "16". The helper
     * is closed by try-with-resources after the insert.
     */
    private long insert(int table, Object... pairs) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) v.put(app.getString((Integer) pairs[i]), String.valueOf(pairs[i + 1]));
        try (DatabaseHelper db = new DatabaseHelper(app)) {
            return db.getWritableDatabase().insertOrThrow(app.getString(table), null, v);
        }
    }

    private SearchResourceRsv_v2 open(long customer) throws InterruptedException {
        // what the customers screen's search button starts
        SearchResourceRsv_v2 act = Robolectric.buildActivity(SearchResourceRsv_v2.class,
                new Intent(app, SearchResourceRsv_v2.class).putExtra("cid", customer).putExtra("m", 3)).setup().get();
        // Polls the activity's searchTask for FINISHED, at most 100 times 20 ms. The idle
        // afterwards runs the result delivery that the task posts to the main looper.
        for (int i = 0; i < 100 && act.searchTask.getStatus() != AsyncTask.Status.FINISHED; i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return act;
    }

    @Test
    public void customerSearchListsTheCustomersAppointmentsAndOpensOne() throws Exception {
        long anna = insert(R.string.db_tbl_user, R.string.tc_user_name, "Anna", R.string.tc_user_surname, "Berg");
        long ben = insert(R.string.db_tbl_user, R.string.tc_user_name, "Ben");
        long otto = insert(R.string.db_tbl_user, R.string.tc_user_name, "Otto");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 3);
        long rsv = insert(R.string.db_tbl_reservation, R.string.tc_rsv_year, day.get(Calendar.YEAR),
                R.string.tc_rsv_month, day.get(Calendar.MONTH), R.string.tc_rsv_day, day.get(Calendar.DATE),
                R.string.tc_rsv_hour, 16, R.string.tc_rsv_minute, 45, R.string.tc_rsv_title, "Colour",
                R.string.tc_rsv_persons_list, ben + "," + anna);
        // The same day, listing only the other customer, so it must not show for the searched one.
        insert(R.string.db_tbl_reservation, R.string.tc_rsv_year, day.get(Calendar.YEAR),
                R.string.tc_rsv_month, day.get(Calendar.MONTH), R.string.tc_rsv_day, day.get(Calendar.DATE),
                R.string.tc_rsv_hour, 9, R.string.tc_rsv_persons_list, ben);

        SearchResourceRsv_v2 act = open(anna);
        // The header shows name and surname joined by one space.
        assertEquals("Anna Berg", ((Button) act.findViewById(R.id.srchPerSrvc_service_spinner_btn)).getText().toString());
        assertEquals(1, act.adapter.getItemCount());
        AddAppointmentHolder.RowHolder row = (AddAppointmentHolder.RowHolder)
                act.rowsRecycler.findViewHolderForAdapterPosition(0);
        // The row text holds the start time, two spaces, then the title.
        assertTrue(row.text.getText().toString(), row.text.getText().toString().contains("16:45  Colour"));
        row.itemView.performClick();
        Intent opened = shadowOf(act).getNextStartedActivity();
        assertEquals(AddAppointmentActivity.class.getName(), opened.getComponent().getClassName());
        // The editor receives the found appointment's id and its day of month.
        assertEquals(rsv, opened.getLongExtra("appointment_db_id", -1));
        assertEquals(day.get(Calendar.DATE), opened.getIntExtra("day", -1));

        // a customer with no appointments: the list stays empty
        assertEquals(0, open(otto).adapter.getItemCount());
    }
}
