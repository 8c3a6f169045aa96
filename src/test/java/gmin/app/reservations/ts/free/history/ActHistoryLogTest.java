/*
 * Seeds history entries directly through AppDataUtils.insertHistoryRecord, with a customer created
 * through the customer form, then drives the history log. It covers the list layout, the tap
 * footer and its edit screen, the closing-comment dialog, the search box, the list-length menu,
 * and deletion from the edit screen or by selection. row() lays the RecyclerView out by hand
 * before reading rows. comment() reads the stored closing comment, so each edit is checked in the
 * database as well as on screen.
 */
package gmin.app.reservations.ts.free.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.reservations.DatabaseSchema;
import app.reservations.ui.AppDataUtils;
import app.reservations.ui.DatabaseHelper;
import gmin.app.reservations.ts.free.CreateUserActivity;
import gmin.app.reservations.ts.free.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ActHistoryLogTest {

    private static String field(int column, String value) {
        // Encodes one record field as "<f", the column, ">", then the value's bytes in Base64 with
        // no line breaks. For example, field(1, "Haircut") starts with "<f1>".
        return "<f" + column + ">" + Base64.encodeToString(value.getBytes(), Base64.NO_WRAP);
    }

    private static String comment(Context ctx, long id) {
        // Opens a fresh DatabaseHelper on each call and returns the closing comment of the entry
        // with that id.
        return AppDataUtils.loadHistoryValues(id, ctx, new DatabaseHelper(ctx)).getAsString(ctx.getString(R.string.tc_hist_closing_comment));
    }

    private static View row(ActHistoryLog log) {
        RecyclerView rv = log.findViewById(R.id.rows_recycler_view);
        // Measures and lays the list out at exactly 480 by 800 pixels so the RecyclerView binds
        // its children. It returns the first row, or null when the list is empty.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv.getChildCount() == 0 ? null : rv.getChildAt(0);
    }

    @Test
    @Config(qualifiers = "w320dp-h640dp")
    public void listsACustomersAppointmentAndEditsItsClosingComment() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The schema is created before anything is inserted into the history table.
        DatabaseSchema.createAllTables(ctx, new DatabaseHelper(ctx));
        // a customer, saved through the customer form
        CreateUserActivity cu = Robolectric.buildActivity(CreateUserActivity.class,
                new Intent(ctx, CreateUserActivity.class).putExtra("user_db_id", -1L)).setup().get();
        ((EditText) cu.findViewById(R.id.first_name)).setText("Kowalski");
        ((EditText) cu.findViewById(R.id.name)).setText("Jan");
        cu.findViewById(R.id.ok_btn).performClick();
        long customer = shadowOf(cu).getResultIntent().getLongExtra("user_db_id", -1);
        // yesterday's closed appointment of that customer, as a backup restores it
        long yesterday = System.currentTimeMillis() - 86400000L;
        // The 7 passed here becomes the entry's id, which the edit intent and the loaders use
        // below.
        AppDataUtils.insertHistoryRecord(ctx, new DatabaseHelper(ctx), 7, new String[]{
                field(0, "" + System.currentTimeMillis()), field(1, "Haircut"), field(4, "" + yesterday),
                field(5, "" + (yesterday + 3600000L)), field(10, "" + customer), field(17, "1")});
        // and a to-do closed an hour ago
        AppDataUtils.insertHistoryRecord(ctx, new DatabaseHelper(ctx), 8, new String[]{
                field(0, "" + (System.currentTimeMillis() - 3600000L)), field(1, "Order dye"), field(2, "" + yesterday)});

        ActHistoryLog log = Robolectric.buildActivity(ActHistoryLog.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // a phone-size screen shows both entries, one below the other
        RecyclerView rv = log.findViewById(R.id.rows_recycler_view);
        // Both entries fit the 640dp-high screen: the first ends above the second, and the second
        // ends inside the list.
        assertEquals(2, rv.getChildCount());
        assertTrue(rv.getChildAt(0).getBottom() <= rv.getChildAt(1).getTop() && rv.getChildAt(1).getBottom() <= rv.getHeight());
        View row = row(log);
        assertEquals("Haircut", ((TextView) row.findViewById(R.id.item_name_tv)).getText().toString());
        // The customer's given name and surname appear as the participants.
        assertEquals("Jan Kowalski", ((TextView) row.findViewById(R.id.rsv_participants_tv)).getText().toString());

        // a tap shows the entry's footer; its edit button opens the entry
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at (5, 5) make a short tap on the first row.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(View.VISIBLE, log.findViewById(R.id.fotter_infobar).getVisibility());
        log.findViewById(R.id.fotter_edit_btn).performClick();
        Intent edit = shadowOf(log).getNextStartedActivity();
        assertEquals(ActEditHistoryEntry.class.getName(), edit.getComponent().getClassName());
        assertEquals(7, edit.getLongExtra("id", -1));

        ActEditHistoryEntry entry = Robolectric.buildActivity(ActEditHistoryEntry.class, edit).setup().get();
        ((EditText) entry.findViewById(R.id.comment_et)).setText("paid in cash");
        entry.findViewById(R.id.ok_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(entry).getResultCode());
        assertEquals("paid in cash", comment(ctx, 7));
        // Handing the result to the log makes it refresh, and the row then shows the new comment.
        shadowOf(log).receiveResult(edit, Activity.RESULT_OK, null);
        assertEquals("paid in cash", ((TextView) row(log).findViewById(R.id.updt_comment_tv)).getText().toString());

        // the closing comment dialog
        DlgAddHistClosingComment dlg = Robolectric.buildActivity(DlgAddHistClosingComment.class,
                new Intent(ctx, DlgAddHistClosingComment.class).putExtra("id", 7L)).setup().get();
        // The dialog opens on the entry's title and its current comment, and saving replaces the
        // comment.
        assertEquals("Haircut", ((TextView) dlg.findViewById(R.id.entry_title_tv)).getText().toString());
        assertEquals("paid in cash", ((EditText) dlg.findViewById(R.id.comment_et)).getText().toString());
        ((EditText) dlg.findViewById(R.id.comment_et)).setText("done, next visit in May");
        dlg.findViewById(R.id.ok_btn).performClick();
        assertTrue(dlg.isFinishing());
        assertEquals("done, next visit in May", comment(ctx, 7));

        // the search box keeps only entries that hold the text
        ((EditText) log.findViewById(R.id.search_etv)).setText("Manicure");
        assertEquals(null, row(log));
        ((EditText) log.findViewById(R.id.search_etv)).setText("Kowalski");
        // "Kowalski" is not in the title, so the search also matches the participants' names.
        assertEquals("Haircut", ((TextView) row(log).findViewById(R.id.item_name_tv)).getText().toString());

        // the edit screen's delete button, after the confirmation, removes the entry
        entry = Robolectric.buildActivity(ActEditHistoryEntry.class, edit).setup().get();
        // The edit screen is rebuilt from the same intent, and its top-right button asks for
        // confirmation before deleting.
        entry.findViewById(R.id.top_right_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(entry.isFinishing());
        // A deleted entry loads as null.
        assertEquals(null, AppDataUtils.loadHistoryValues(7, ctx, new DatabaseHelper(ctx)));
    }

    @Test
    public void listLengthShowsOlderEntriesAndSelectedEntriesAreDeleted() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        DatabaseSchema.createAllTables(ctx, new DatabaseHelper(ctx));
        // a closed to-do of ten days ago: older than the last week the list shows at first
        long tenDaysAgo = System.currentTimeMillis() - 10 * 86400000L;
        // Ten days is 864,000,000 ms back.
        AppDataUtils.insertHistoryRecord(ctx, new DatabaseHelper(ctx), 3, new String[]{
                field(0, "" + tenDaysAgo), field(1, "Order dye"), field(2, "" + tenDaysAgo)});
        ActHistoryLog log = Robolectric.buildActivity(ActHistoryLog.class).setup().get();
        // The list's starting length leaves this entry out, so there is no row.
        assertEquals(null, row(log));

        log.findViewById(R.id.menu_btn).performClick();
        // The limit_all item of the menu popup widens the list to the whole history.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.limit_all).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View row = row(log);
        assertEquals("Order dye", ((TextView) row.findViewById(R.id.item_name_tv)).getText().toString());

        // a long press selects the entry, the header's trash button deletes it after the confirmation
        long t = SystemClock.uptimeMillis();
        // The down and up events are 750 ms apart, with a real sleep between them, so the press
        // counts as long and selects the row instead of tapping it.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Thread.sleep(750);
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 750, MotionEvent.ACTION_UP, 5, 5, 0));
        log.findViewById(R.id.top_right_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Both the stored entry and its row are gone.
        assertEquals(null, AppDataUtils.loadHistoryValues(3, ctx, new DatabaseHelper(ctx)));
        assertEquals(null, row(log));
    }
}
