/*
 * Tests the to-do list and its task screen through their buttons. Before each test the database is
 * prepared as the start screen does. Tasks are added by pressing create, then OK on the task
 * screen, and the stored rows are read back with plain SQL ordered by title. The cases cover
 * adding two tasks, checking one done, editing and deleting the other through a confirm dialog,
 * and refusing a blank title. The table is read only after idle(), so work posted back to the main
 * looper has run.
 */
package gmin.app.reservations.ts.free.tdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.CheckBox;
import android.widget.TextView;
import android.view.View;
import android.view.ViewGroup;
import android.app.AlertDialog;
import org.robolectric.shadows.ShadowDialog;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import androidx.recyclerview.widget.RecyclerView;
import android.content.Context;
import app.reservations.DatabaseSchema;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.ReservationUtil;
import org.robolectric.RuntimeEnvironment;
import gmin.app.reservations.ts.free.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ToDoTasksActivityTest {

    /** What the start screen does to the database before the main screen opens. */
    @Before
    public void prepareDatabase() {
        Context ctx = RuntimeEnvironment.getApplication();
        DatabaseSchema.createAllTables(ctx, new DatabaseHelper(ctx));
        ReservationUtil.createTimestampTable(ctx);
        ReservationUtil.createTriggers(ctx);
    }

    /**
     * Twenty rounds of running the main looper and sleeping 20 ms, about 400 ms, so work done off
     * the main thread can post back and run.
     */
    static void idle() throws Exception {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Adds a task through the list's create button and the task screen's OK button. */
    static CreateTaskActivity addTask(ToDoTasksActivity list, String title) throws Exception {
        list.findViewById(R.id.create_btn).performClick();
        // Consumes the started intent, so each call takes the next one queued by its own create
        // click.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(CreateTaskActivity.class.getName(), next.getComponent().getClassName());
        CreateTaskActivity create = Robolectric.buildActivity(CreateTaskActivity.class, next).setup().get();
        ((EditText) create.findViewById(R.id.title_et)).setText(title);
        create.findViewById(R.id.ok_btn).performClick();
        // Waits before returning so the saved row is in the table when the caller reads it.
        idle();
        return create;
    }

    @Test
    public void addTwoTasksAndList() throws Exception {
        ShadowLog.stream = System.out;
        ActivityController<ToDoTasksActivity> ctl = Robolectric.buildActivity(ToDoTasksActivity.class).setup();
        ToDoTasksActivity list = ctl.get();
        CreateTaskActivity c1 = addTask(list, "Buy oil");
        // A successful save sets RESULT_OK on the task screen.
        assertEquals(Activity.RESULT_OK, shadowOf(c1).getResultCode());
        addTask(list, "Call Anna");
        // The list is paused, resumed and idled before its adapter is read, so any reload done on
        // resume has run.
        ctl.pause().resume();
        idle();
        RecyclerView rv = list.findViewById(R.id.rows_recycler_view);
        assertNotNull(rv.getAdapter());
        assertEquals(2, rv.getAdapter().getItemCount());
        // ORDER BY 1 sorts on the title column, so "Buy oil" comes before "Call Anna".
        try (Cursor c = new DatabaseHelper(list).getReadableDatabase().rawQuery(
                "SELECT " + list.getString(R.string.tc_todotask_title) + " FROM "
                        + list.getString(R.string.db_tbl_todotask) + " ORDER BY 1", null)) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("Buy oil", c.getString(0));
        }
    }

    /**
     * Writes every row as title=done; in title order, e.g. "Buy oil=1;Call Anna=0;"; an empty
     * table gives "".
     */
    static String rows(Activity a) {
        StringBuilder sb = new StringBuilder();
        try (Cursor c = new DatabaseHelper(a).getReadableDatabase().rawQuery(
                "SELECT " + a.getString(R.string.tc_todotask_title) + ", " + a.getString(R.string.tc_todotask_done)
                        + " FROM " + a.getString(R.string.db_tbl_todotask) + " ORDER BY 1", null)) {
            while (c.moveToNext()) sb.append(c.getString(0)).append('=').append(c.getInt(1)).append(';');
        }
        return sb.toString();
    }

    @Test
    public void markOneDoneEditAndDeleteTheOther() throws Exception {
        ActivityController<ToDoTasksActivity> ctl = Robolectric.buildActivity(ToDoTasksActivity.class).setup();
        ToDoTasksActivity list = ctl.get();
        addTask(list, "Buy oil");
        addTask(list, "Call Anna");
        list.findViewById(R.id.refresh_btn).performClick();
        idle();
        RecyclerView rv = list.findViewById(R.id.rows_recycler_view);
        // The recycler is measured and laid out by hand at 480 by 800 so it attaches row views
        // that can be counted and clicked.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        assertEquals(2, rv.getChildCount());
        // the rows come in the order loadTodoTasks gives; find each by its title
        View oil = null, anna = null;
        for (int i = 0; i < rv.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rv.getChildAt(i);
            String t = ((TextView) row.getChildAt(1)).getText().toString();
            if (t.equals("Buy oil")) oil = row; else anna = row;
        }
        ((CheckBox) ((ViewGroup) oil).getChildAt(0)).setChecked(true);
        // The table is read right after the check, with no idle, so checking the box must store
        // done=1 at once.
        assertEquals("Buy oil=1;Call Anna=0;", rows(list));

        // Tapping a row opens the task screen for that task.
        anna.performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(CreateTaskActivity.class.getName(), edit.getComponent().getClassName());
        ActivityController<CreateTaskActivity> edCtl = Robolectric.buildActivity(CreateTaskActivity.class, edit).setup();
        CreateTaskActivity ed = edCtl.get();
        assertEquals("Call Anna", ((EditText) ed.findViewById(R.id.title_et)).getText().toString());
        ((EditText) ed.findViewById(R.id.title_et)).setText("Call Anna at 5");
        // a look at another app in between keeps the edit
        edCtl.pause().stop().restart().start().resume();
        // OK is pressed after the lifecycle round trip, so the saved title is the one typed before
        // it.
        ed.findViewById(R.id.ok_btn).performClick();
        idle();
        assertEquals("Buy oil=1;Call Anna at 5=0;", rows(list));

        // A fresh task screen built from the same edit intent opens the same task, now carrying
        // the edited title.
        CreateTaskActivity del = Robolectric.buildActivity(CreateTaskActivity.class, edit).setup().get();
        del.findViewById(R.id.delete_btn).performClick();
        // Delete asks for confirmation, and the delete happens only on the dialog's OK.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        idle();
        assertEquals("Buy oil=1;", rows(list));
        assertTrue(del.isFinishing());
    }

    @Test
    public void emptyTitleIsRefusedWithTheCodesMessage() throws Exception {
        ToDoTasksActivity list = Robolectric.buildActivity(ToDoTasksActivity.class).setup().get();
        list.findViewById(R.id.create_btn).performClick();
        CreateTaskActivity create = Robolectric.buildActivity(CreateTaskActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        ((EditText) create.findViewById(R.id.title_et)).setText("   ");
        create.findViewById(R.id.ok_btn).performClick();
        idle();
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        // The expected message is the title label with its colons removed.
        String title = create.getString(R.string.text_Title).replace(":", "");
        assertEquals(title, shadowOf(shown).getMessage().toString());
        // The three spaces count as empty: nothing is stored and the screen stays open.
        assertEquals("", rows(list));
        assertFalse(create.isFinishing());
    }
}
