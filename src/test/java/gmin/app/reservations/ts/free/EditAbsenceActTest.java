/*
 * Exercises the absence workflow end to end. An employee is added through the schedule, and the
 * absence calendar is opened from there. A day cell or the employee's name then starts the absence
 * editor, and the editor's result is handed back to the calendar so it redraws. The calendar's
 * rows are built by a background task, so the helpers poll the main looper until the expected row
 * shape appears. Days are picked by tapping buttons in the latest popup window, and a cell counts
 * as marked when its content description is non-null.
 */
package gmin.app.reservations.ts.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.IndexedButton2;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EditAbsenceActTest {

    /** The employee rows of the absence calendar, once its build task has drawn them. */
    static ViewGroup rows(EmployeeAbsencesAct abs, int cellsWithAbsence) throws Exception {
        // The vertical scroll view has a single child, which holds one row per employee.
        ViewGroup rows = (ViewGroup) ((ViewGroup) abs.findViewById(R.id.reservation_rows_vscroll)).getChildAt(0);
        // Waits for the build task because setup alone does not fill the rows. It tries up to 100
        // times, draining the looper and sleeping 50 ms each round, until the first row has 31
        // cells with exactly cellsWithAbsence marked. If that never happens, the rows are returned
        // after about five seconds and the caller's assertions decide. Only the first row is
        // checked, which fits tests with a single employee.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (rows.getChildCount() > 0 && marked((ViewGroup) rows.getChildAt(0)) == cellsWithAbsence
                    && ((ViewGroup) rows.getChildAt(0)).getChildCount() == 31) break;
            Thread.sleep(50);
        }
        return rows;
    }

    /**
     * Counts the cells that carry a content description, which these tests read as absence marks
     * such as "as_0".
     */
    static int marked(ViewGroup row) {
        int n = 0;
        for (int i = 0; i < row.getChildCount(); i++) if (row.getChildAt(i).getContentDescription() != null) n++;
        return n;
    }

    /**
     * Finds the IndexedButton2 whose rowIndex, columnIndex and slot equal the calendar's year,
     * zero-based month and day of month. It returns null when no button in the tree matches.
     */
    static IndexedButton2 day(View v, Calendar c) {
        if (v instanceof IndexedButton2 && ((IndexedButton2) v).rowIndex == c.get(Calendar.YEAR)
                && ((IndexedButton2) v).columnIndex == c.get(Calendar.MONTH) && ((IndexedButton2) v).slot == c.get(Calendar.DAY_OF_MONTH))
            return (IndexedButton2) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                IndexedButton2 b = day(((ViewGroup) v).getChildAt(i), c);
                if (b != null) return b;
            }
        return null;
    }

    @Test
    public void twoDayAbsenceShowsOnTheAbsenceCalendar() throws Exception {
        EmployeesSchedule schedule = Robolectric.buildActivity(EmployeesSchedule.class,
                EditEmployeeActTest.openSchedule(EditEmployeeActTest.mainScreen())).setup().get();
        EditEmployeeActTest.add(schedule, "Anna");
        schedule.findViewById(R.id.absences_btn).performClick();
        Intent absIntent = shadowOf(schedule).getNextStartedActivity();
        EmployeeAbsencesAct abs = Robolectric.buildActivity(EmployeeAbsencesAct.class, absIntent).setup().get();
        // On a fresh calendar the helper waits for a full row with no marked cell.
        ViewGroup row = (ViewGroup) rows(abs, 0).getChildAt(0);
        assertEquals(31, row.getChildCount());

        // a free day whose next day is shown too
        int first = 0;
        while (!(row.getChildAt(first).hasOnClickListeners() && row.getChildAt(first + 1).hasOnClickListeners())) first++;
        row.getChildAt(first).performClick();
        Intent editIntent = shadowOf(abs).getNextStartedActivity();
        // The editor's Intent carries the employee id under "ei" and the tapped day under "y", "m"
        // and "d".
        assertEquals(EditEmployeeActTest.employeeId(abs, "Anna"), editIntent.getLongExtra("ei", -1));
        EditAbsenceAct edit = Robolectric.buildActivity(EditAbsenceAct.class, editIntent).setup().get();
        assertEquals("Anna", ((android.widget.TextView) edit.findViewById(R.id.name)).getText().toString());

        // "to": the next day, picked in the date picker
        Calendar to = Calendar.getInstance();
        // The end date is the tapped day plus one. Calendar.add rolls over month ends, so 31
        // January would become 1 February.
        to.set(editIntent.getIntExtra("y", 0), editIntent.getIntExtra("m", 0), editIntent.getIntExtra("d", 0));
        to.add(Calendar.DAY_OF_MONTH, 1);
        edit.findViewById(R.id.to_btn).performClick();
        day(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), to).performClick();
        // Drains the looper so the picked date reaches the editor before OK is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        edit.findViewById(R.id.ok_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        // Hands the editor's result to the calendar by hand, which makes it rebuild. The helper
        // then waits for exactly two marked cells.
        shadowOf(abs).receiveResult(editIntent, Activity.RESULT_OK, null);
        row = (ViewGroup) rows(abs, 2).getChildAt(0);
        // The descriptions number the absence's days from its start, so the start cell is "as_0"
        // and the next cell is "as_1".
        assertEquals("as_0", String.valueOf(row.getChildAt(first).getContentDescription()));
        assertEquals("as_1", String.valueOf(row.getChildAt(first + 1).getContentDescription()));
    }

    /**
     * Opens the date picker behind the given button and taps the day matching c in the popup. It
     * then drains the looper so the choice is shown before the caller's next step.
     */
    static void pick(Activity screen, int button, Calendar c) {
        screen.findViewById(button).performClick();
        day(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), c).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anEndBeforeTheStartIsNotSavedAndAnAbsenceCanBeDeleted() throws Exception {
        EmployeesSchedule schedule = Robolectric.buildActivity(EmployeesSchedule.class,
                EditEmployeeActTest.openSchedule(EditEmployeeActTest.mainScreen())).setup().get();
        EditEmployeeActTest.add(schedule, "Anna");
        schedule.findViewById(R.id.absences_btn).performClick();
        EmployeeAbsencesAct abs = Robolectric.buildActivity(EmployeeAbsencesAct.class, shadowOf(schedule).getNextStartedActivity()).setup().get();
        rows(abs, 0);
        // the employee's name: a new absence from the first shown day
        EditEmployeeActTest.find(abs.findViewById(R.id.srvcs_vscroll), "Anna").performClick();
        Intent newIntent = shadowOf(abs).getNextStartedActivity();
        EditAbsenceAct edit = Robolectric.buildActivity(EditAbsenceAct.class, newIntent).setup().get();

        // the end before the start (both in the shown month): OK keeps the screen open, nothing stored
        Calendar from = (Calendar) EditAbsenceAct.fromCalendar.clone();
        Calendar first = (Calendar) from.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // A start on the 1st leaves no earlier day in the month, so the start is first moved to
        // the 2nd. For example, a start of the 1st becomes the 2nd, and the end is then set to the
        // 1st, one day before it.
        if (from.get(Calendar.DAY_OF_MONTH) == 1) {
            from.set(Calendar.DAY_OF_MONTH, 2);
            pick(edit, R.id.from_btn, from);
        }
        pick(edit, R.id.to_btn, first);
        edit.findViewById(R.id.ok_btn).performClick();
        // The refused save leaves the editor open.
        assertTrue(!edit.isFinishing());
        // An end equal to the start is accepted as a one-day absence, which is why the calendar is
        // then awaited with exactly one mark.
        pick(edit, R.id.to_btn, from);
        edit.findViewById(R.id.ok_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        // the stored absence's cell opens it by id; delete, confirmed, removes it
        shadowOf(abs).receiveResult(newIntent, Activity.RESULT_OK, null);
        ViewGroup row = (ViewGroup) rows(abs, 1).getChildAt(0);
        int cell = 0;
        while (row.getChildAt(cell).getContentDescription() == null) cell++;
        row.getChildAt(cell).performClick();
        Intent open = shadowOf(abs).getNextStartedActivity();
        EditAbsenceAct existing = Robolectric.buildActivity(EditAbsenceAct.class, open).setup().get();
        existing.findViewById(R.id.delete_btn).performClick();
        // Confirms the deletion in the dialog that the delete button opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(existing).getResultCode());
        // Counts the absence table's rows straight from the database. Try-with-resources closes
        // both the cursor and the helper.
        try (DatabaseHelper h = new DatabaseHelper(abs); Cursor c = h.getReadableDatabase().rawQuery(
                "SELECT COUNT(*) FROM " + abs.getString(R.string.tbl_absence_cal), null)) {
            c.moveToFirst();
            assertEquals(0, c.getInt(0));
        }
    }
}
