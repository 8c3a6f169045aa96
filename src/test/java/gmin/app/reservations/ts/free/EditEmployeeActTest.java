/*
 * Provides shared helpers for the screen tests, plus two employee tests. mainScreen starts the
 * program at its start activity and waits for the Intent that leads to the main screen.
 * openSchedule then walks the main screen's menu to the schedule, and add drives the employee
 * editor and hands its result back to the schedule. employeeId reads the database directly to
 * confirm what the screens stored. The helpers drain the main looper where a step needs it, so
 * later steps see updated views.
 */
package gmin.app.reservations.ts.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import app.reservations.ui.DatabaseHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EditEmployeeActTest {

    /** Starts the program as Android would and returns its main screen. */
    public static CsAppMl21Activity mainScreen() throws Exception {
        // Sends Android log output to the console.
        ShadowLog.stream = System.out;
        // Grants the contacts permission before the start screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        CsAppStartActivity start = Robolectric.buildActivity(CsAppStartActivity.class).setup().get();
        Intent next = null;
        // Polls up to 100 times, 50 ms apart, for the start screen to launch its next activity. If
        // none comes, next stays null and the main screen is built from it anyway.
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(start).getNextStartedActivity();
            if (next == null) Thread.sleep(50);
        }
        return Robolectric.buildActivity(CsAppMl21Activity.class, next).setup().get();
    }

    /** Opens the employee schedule from the main screen's options menu, as a user taps it. */
    public static Intent openSchedule(CsAppMl21Activity main) {
        // The menu button opens a popup, and the employee entry sits inside that popup's content
        // view.
        main.findViewById(R.id.menu_btn).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.app_opt_employee).performClick();
        // Drains the looper before reading the started activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The Intent must open EmployeesSchedule; any other target means the menu entry leads
        // elsewhere.
        assertEquals(EmployeesSchedule.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Searches depth-first for a TextView with this exact, untrimmed text, unlike
     * DatePickerActTest's trimmed search. It returns the first match or null.
     */
    public static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    public static boolean shows(View v, String text) {
        return find(v, text) != null;
    }

    /** Adds an employee through the schedule's Add button, as a user would. */
    public static EditEmployeeAct add(EmployeesSchedule schedule, String name) {
        schedule.findViewById(R.id.new_btn).performClick();
        Intent add = shadowOf(schedule).getNextStartedActivity();
        EditEmployeeAct edit = Robolectric.buildActivity(EditEmployeeAct.class, add).setup().get();
        ((EditText) edit.findViewById(R.id.name)).setText(name);
        edit.findViewById(R.id.ok_btn).performClick();
        // Passes on the editor's actual result code, so a refused save reaches the schedule as it
        // is.
        shadowOf(schedule).receiveResult(add, shadowOf(edit).getResultCode(), null);
        return edit;
    }

    /**
     * Looks up the employee by name with a bound parameter. It returns the first row's id, or -1
     * when no employee has that name.
     */
    public static long employeeId(Activity a, String name) {
        try (DatabaseHelper h = new DatabaseHelper(a); Cursor c = h.getReadableDatabase().rawQuery(
                "SELECT _id FROM " + a.getString(R.string.tbl_employee) + " WHERE " + a.getString(R.string.tc_emp_name) + "=?",
                new String[]{name})) {
            return c.moveToFirst() ? c.getLong(0) : -1;
        }
    }

    @Test
    public void addedEmployeeShowsOnScheduleAndMainGrid() throws Exception {
        CsAppMl21Activity main = mainScreen();
        Intent scheduleIntent = openSchedule(main);
        EmployeesSchedule schedule = Robolectric.buildActivity(EmployeesSchedule.class, scheduleIntent).setup().get();

        schedule.findViewById(R.id.new_btn).performClick();
        Intent add = shadowOf(schedule).getNextStartedActivity();
        EditEmployeeAct edit = Robolectric.buildActivity(EditEmployeeAct.class, add).setup().get();
        // A new employee has nothing to delete, so the delete button is hidden.
        assertEquals(View.GONE, edit.findViewById(R.id.delete_btn).getVisibility());
        ((EditText) edit.findViewById(R.id.name)).setText("Anna");
        edit.findViewById(R.id.ok_btn).performClick();
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        long id = employeeId(edit, "Anna");
        assertTrue(id > 0);

        shadowOf(schedule).receiveResult(add, Activity.RESULT_OK, null);
        assertTrue(shows(schedule.findViewById(R.id.empl_left_bar_ll), "Anna"));
        // The expression is 1 only when the schedule has at least one row. It checks that rows
        // exist without fixing how many.
        assertEquals(1, ((LinearLayout) schedule.findViewById(R.id.schedule_rows_tl)).getChildCount() > 0 ? 1 : 0);

        schedule.findViewById(R.id.back_btn).performClick();
        // Returns the schedule's result to the main screen, which then refreshes its employee
        // data.
        shadowOf(main).receiveResult(scheduleIntent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        // the main screen's employee picker (its grid's filter) lists her
        main.findViewById(R.id.cp_employee_name_btn).performClick();
        assertTrue(shows(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Anna"));
    }

    @Test
    public void renameAndTheLastNamedEmployeeStays() throws Exception {
        EmployeesSchedule schedule = Robolectric.buildActivity(EmployeesSchedule.class, openSchedule(mainScreen())).setup().get();
        add(schedule, "Anna");
        // an empty name is stored as it is, and such an employee does not count as a named one
        add(schedule, "");
        assertTrue(employeeId(schedule, "") > 0);

        // rename: the employee's button on the schedule, then Edit in its menu
        find(schedule.findViewById(R.id.empl_left_bar_ll), "Anna").performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.edit_btn).performClick();
        Intent editIntent = shadowOf(schedule).getNextStartedActivity();
        // The rename Intent carries the employee id under "e".
        assertEquals(employeeId(schedule, "Anna"), editIntent.getLongExtra("e", -1));
        EditEmployeeAct edit = Robolectric.buildActivity(EditEmployeeAct.class, editIntent).setup().get();
        assertEquals("Anna", ((EditText) edit.findViewById(R.id.name)).getText().toString());
        ((EditText) edit.findViewById(R.id.name)).setText("Berta");
        edit.findViewById(R.id.ok_btn).performClick();
        // The rename changes the stored row, so no employee keeps the old name.
        assertEquals(-1, employeeId(schedule, "Anna"));
        shadowOf(schedule).receiveResult(editIntent, shadowOf(edit).getResultCode(), null);
        assertTrue(shows(schedule.findViewById(R.id.empl_left_bar_ll), "Berta"));

        // Berta is the only named employee: delete is refused with the code's message
        EditEmployeeAct again = Robolectric.buildActivity(EditEmployeeAct.class, editIntent).setup().get();
        again.findViewById(R.id.delete_btn).performClick();
        assertEquals(again.getString(R.string.text_CanNotDeleteLastWorkStation),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(employeeId(schedule, "Berta") > 0);
    }
}
