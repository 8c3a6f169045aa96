/*
 * Tests the timeline screen for one parent id together with its entry editor. The database is
 * prepared as the start screen does, and entries are added by pressing add, then filling in and
 * confirming the editor. Because the test builds each activity on its own, the editor's result is
 * handed back to the timeline by hand. shown lays out the list and reads each visible row, while
 * the entries list is checked for counts, order and ids. The cases cover adding, editing, refusing
 * an empty entry, deleting, and narrowing the list by search text and by a from-date picked in the
 * date picker.
 */
package gmin.app.reservations.ts.free.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.reservations.DatabaseSchema;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.ReservationUtil;
import gmin.app.reservations.ts.free.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ActTimeLineTest {

    /** What the start screen does to the database before the main screen opens. */
    @Before
    public void prepareDatabase() {
        Context ctx = RuntimeEnvironment.getApplication();
        DatabaseSchema.createAllTables(ctx, new DatabaseHelper(ctx));
        ReservationUtil.createTimestampTable(ctx);
        ReservationUtil.createTriggers(ctx);
    }

    /** Opens the entry screen the timeline started, fills it, presses OK and hands the result back. */
    static ActTimeLineEntryEdit save(ActTimeLine tl, String title, String note) {
        Intent next = shadowOf(tl).getNextStartedActivity();
        assertEquals(ActTimeLineEntryEdit.class.getName(), next.getComponent().getClassName());
        ActivityController<ActTimeLineEntryEdit> ctl = Robolectric.buildActivity(ActTimeLineEntryEdit.class, next).setup();
        ActTimeLineEntryEdit ed = ctl.get();
        ((EditText) ed.findViewById(R.id.title_et)).setText(title);
        ((EditText) ed.findViewById(R.id.note_et)).setText(note);
        // a look at another app in between keeps what was typed
        ctl.pause().stop().restart().start().resume();
        ed.findViewById(R.id.ok_btn).performClick();
        // The result goes back only if OK finished the editor; a refused entry leaves the editor
        // open and the timeline unchanged.
        if (ed.isFinishing()) {
            shadowOf(tl).receiveResult(next, shadowOf(ed).getResultCode(), shadowOf(ed).getResultIntent());
        }
        // Runs the work posted while the result was handled.
        shadowOf(Looper.getMainLooper()).idle();
        return ed;
    }

    /**
     * Lays out the recycler at 480 by 1600 so its rows exist as views. Each row's title and
     * description texts are joined as title|descr;, e.g. "Tyres|winter set;", and an empty list
     * gives "".
     */
    static String shown(ActTimeLine tl) {
        RecyclerView rv = tl.findViewById(R.id.rows_recycler_view);
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 1600);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rv.getChildAt(i);
            sb.append(((TextView) row.findViewById(R.id.item_name_tv)).getText()).append('|')
                    .append(((TextView) row.findViewById(R.id.item_descr_tv)).getText()).append(';');
        }
        return sb.toString();
    }

    @Test
    public void addEntriesThenEditOne() {
        // a customer's timeline, as CustomersActivity opens it
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ActTimeLine.class).putExtra("pi", Long.valueOf(7));
        ActTimeLine tl = Robolectric.buildActivity(ActTimeLine.class, open).setup().get();
        assertEquals("", shown(tl));

        tl.findViewById(R.id.add_new_btn).performClick();
        save(tl, "Oil change", "5W30");
        tl.findViewById(R.id.add_new_btn).performClick();
        save(tl, "Tyres", "winter set");
        assertEquals(2, tl.entries.size());
        String both = shown(tl);
        // Only that both entries appear is checked here, not their order.
        assertEquals(both, true, both.contains("Oil change|5W30;") && both.contains("Tyres|winter set;"));

        // open the first row, then its edit icon
        RecyclerView rv = tl.findViewById(R.id.rows_recycler_view);
        ViewGroup first = (ViewGroup) rv.getChildAt(0);
        String firstTitle = ((TextView) first.findViewById(R.id.item_name_tv)).getText().toString();
        // The row header is clicked, and shown lays the list out again before the edit icon is
        // looked up in the first row.
        first.findViewById(R.id.row_hdr_ll).performClick();
        shown(tl);
        rv.getChildAt(0).findViewById(R.id.row_edit_ico).performClick();
        // Peeking leaves the intent queued, so save can still take it with getNextStartedActivity.
        Intent edit = shadowOf(tl).peekNextStartedActivity();
        assertEquals(((app.timeline.TimelineItem) tl.entries.get(0)).id, edit.getLongExtra("id", -1));
        // The title is kept and only the note changes. The count staying at two shows the save
        // updated the entry rather than adding one.
        ActTimeLineEntryEdit ed = save(tl, firstTitle, "changed");
        assertEquals(Activity.RESULT_OK, shadowOf(ed).getResultCode());
        assertEquals(2, tl.entries.size());
        assertEquals(true, shown(tl).contains(firstTitle + "|changed;"));

        // an entry with neither title nor note is refused with the code's "?"
        tl.findViewById(R.id.add_new_btn).performClick();
        ActTimeLineEntryEdit empty = save(tl, "", "");
        assertFalse(empty.isFinishing());
        assertEquals("?", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // The refused entry added nothing.
        assertEquals(2, tl.entries.size());

        // the edit screen's delete button, confirmed, removes the entry
        Intent del = new Intent(tl, ActTimeLineEntryEdit.class).putExtra("pi", tl.parentId)
                .putExtra("id", ((app.timeline.TimelineItem) tl.entries.get(0)).id);
        ActTimeLineEntryEdit d = Robolectric.buildActivity(ActTimeLineEntryEdit.class, del).setup().get();
        d.findViewById(R.id.delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The delete only reaches the timeline's list once its result is handed back.
        shadowOf(tl).receiveResult(del, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        assertEquals(1, tl.entries.size());
    }

    @Test
    public void searchTextAndFromDateNarrowTheList() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ActTimeLine.class).putExtra("pi", Long.valueOf(7));
        ActTimeLine tl = Robolectric.buildActivity(ActTimeLine.class, open).setup().get();
        tl.findViewById(R.id.add_new_btn).performClick();
        save(tl, "Oil change", "50% synthetic");
        tl.findViewById(R.id.add_new_btn).performClick();
        save(tl, "Tyres", "winter set");
        // an entry of three days ago, of the same parent
        java.util.Calendar old = java.util.Calendar.getInstance();
        old.add(java.util.Calendar.DATE, -3);
        android.content.ContentValues cv = new android.content.ContentValues();
        // Uses the same parent id the screen was opened with, so the row belongs to this timeline.
        cv.put(tl.getString(R.string.tc_tmln_parent_id), 7L);
        cv.put(tl.getString(R.string.tc_tmln_ts), old.getTimeInMillis());
        cv.put(tl.getString(R.string.tc_tmln_title), "Brakes");
        cv.put(tl.getString(R.string.tc_tmln_note), "");
        tl.dbHelper.getWritableDatabase().insertOrThrow(tl.getString(R.string.tbl_timeline), null, cv);
        // Reloads entries so the row written straight to the table is counted.
        tl.refreshEntries();
        assertEquals(3, tl.entries.size());
        // newest first
        assertEquals("Brakes", ((app.timeline.TimelineItem) tl.entries.get(2)).title);

        // "%" is matched as itself, in the title or the note
        ((EditText) tl.findViewById(R.id.filter_input)).setText("0%");
        // Of the three entries, only the oil change's note contains "0%".
        assertEquals("Oil change|50% synthetic;", shown(tl));
        ((EditText) tl.findViewById(R.id.filter_input)).setText("");

        // the from-date button, then "today" in the date picker: the old entry drops out
        tl.findViewById(R.id.hdr_from_date_btn).performClick();
        // The from-date button starts the date picker; its intent is kept to hand the result back.
        Intent pick = shadowOf(tl).getNextStartedActivity();
        gmin.app.reservations.ts.free.DatePickerAct dp =
                Robolectric.buildActivity(gmin.app.reservations.ts.free.DatePickerAct.class, pick).setup().get();
        dp.findViewById(R.id.go_today_btn).performClick();
        shadowOf(tl).receiveResult(pick, shadowOf(dp).getResultCode(), shadowOf(dp).getResultIntent());
        // The three-day-old entry falls before today's date; the two made today remain.
        assertEquals(2, tl.entries.size());
        // The button then shows the picked day, formatted by ReservationUtil.formatDate.
        assertEquals(ReservationUtil.formatDate(java.util.Calendar.getInstance()),
                ((TextView) tl.findViewById(R.id.hdr_from_date_btn)).getText().toString());
    }
}
