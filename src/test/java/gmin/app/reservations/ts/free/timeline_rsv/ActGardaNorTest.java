/*
 * Robolectric test of the ActGardaNor timeline screen. It builds the app's tables, timestamp table
 * and triggers, then inserts three history rows at different day offsets from now. It starts the
 * activity and checks which rows its list holds and in what order. It then lays the list out by
 * hand to read the first row's date text. Finally it clicks the header's "to" date button and the
 * picker's today button, and checks that the list narrows and the button shows today's date.
 */
package gmin.app.reservations.ts.free.timeline_rsv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.PopupWindow;
import app.gardanor.RsvTimelineItem;
import app.reservations.DatabaseSchema;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.ReservationUtil;
import gmin.app.reservations.ts.free.R;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActGardaNorTest {

    /**
     * Copies the current time, moves it by inDays calendar days and sets the hour, keeping the
     * current minutes and seconds. It stores that millisecond value and the title in the history
     * table. insertOrThrow returns the new row id, which callers compare with a row's historyId,
     * and it throws rather than returning -1 when the insert fails.
     */
    static long record(Context ctx, SQLiteDatabase db, int inDays, int hour, String title) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, inDays);
        c.set(Calendar.HOUR_OF_DAY, hour);
        ContentValues cv = new ContentValues();
        cv.put(ctx.getString(R.string.tc_hist_rsv_from_ts), c.getTimeInMillis());
        cv.put(ctx.getString(R.string.tc_hist_title), title);
        return db.insertOrThrow(ctx.getString(R.string.db_tbl_history), null, cv);
    }

    /**
     * Joins each row's historyId with "r" for a reservation row or "t" otherwise, separated by
     * spaces; trim drops the last space. For example, two reservation rows 7 and 3 give "7r 3r".
     */
    static String ids(ActGardaNor a) {
        StringBuilder sb = new StringBuilder();
        for (RsvTimelineItem i : a.rows) sb.append(i.historyId).append(i.isReservation ? "r " : "t ");
        return sb.toString().trim();
    }

    @Test
    public void listsAppointmentsInTimeOrderAndTheDateButtonMovesIt() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The schema, timestamp table and triggers all exist before the first insert, so the
        // inserted rows go into the complete setup.
        DatabaseSchema.createAllTables(ctx, new DatabaseHelper(ctx));
        ReservationUtil.createTimestampTable(ctx);
        ReservationUtil.createTriggers(ctx);
        SQLiteDatabase db = new DatabaseHelper(ctx).getWritableDatabase();
        long later = record(ctx, db, 5, 9, "Later");
        long past = record(ctx, db, -1, 10, "Yesterday");
        // Forty days ahead lies outside the default window, so this row must not appear in the
        // list.
        record(ctx, db, 40, 9, "Out of range");

        // setup() takes the activity through create, start and resume, so its rows are loaded
        // before the first check.
        ActGardaNor tl = Robolectric.buildActivity(ActGardaNor.class).setup().get();
        // the default range is 20 days either side of today, latest first
        assertEquals(later + "r " + past + "r", ids(tl));
        // Measuring and laying out at 480x1600 makes the RecyclerView create child views that can
        // then be counted and read.
        tl.recyclerView.measure(0, 0);
        tl.recyclerView.layout(0, 0, 480, 1600);
        assertEquals(2, tl.recyclerView.getChildCount());
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 5);
        // Child 0 is the latest row, the one five days ahead, so its date text must contain the
        // date five days from today.
        String first = ((android.widget.TextView) tl.recyclerView.getChildAt(0).findViewById(R.id.row_date_tv)).getText().toString();
        assertEquals(true, first.contains(ReservationUtil.formatDate(day)));

        // the "to" date button, then "today" in its picker: the range now ends today
        tl.findViewById(R.id.hdr_to_date_btn).performClick();
        // The picker is found as the most recent popup window shown by the application.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        picker.getContentView().findViewById(R.id.go_today_btn).performClick();
        // Running the queued main-looper work lets the list reload before its rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        // With the range ending today, the row five days ahead drops out and only yesterday's row
        // remains.
        assertEquals(past + "r", ids(tl));
        assertEquals(ReservationUtil.formatDate(Calendar.getInstance()),
                ((android.widget.TextView) tl.findViewById(R.id.hdr_to_date_btn)).getText().toString());
    }
}
