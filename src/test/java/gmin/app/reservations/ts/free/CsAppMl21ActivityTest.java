package gmin.app.reservations.ts.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.reservations.ui.AppDataUtils;
import app.reservations.ui.ConfigStore;
import app.reservations.ui.CustomerItemView;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.DayButton;
import app.reservations.ui.EmployeeDayLinearLayout;
import app.reservations.ui.HourButton;
import app.reservations.ui.ReservationUtil;
import app.reservations.ui.TaggedButton;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CsAppMl21ActivityTest {

    /** Runs the start screen (which prepares the database) and returns the Intent it opens the main screen with. */
    private static Intent startProgram() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        CsAppStartActivity start = Robolectric.buildActivity(CsAppStartActivity.class).setup().get();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(start).getNextStartedActivity();
            if (next == null) Thread.sleep(50);
        }
        assertNotNull(next);
        return next;
    }

    /** Adds an employee the way a user does: the edit screen, a name, OK. Returns its id. */
    private static long addEmployee(String name) {
        EditEmployeeAct edit = Robolectric.buildActivity(EditEmployeeAct.class).setup().get();
        ((EditText) edit.findViewById(R.id.name)).setText(name);
        edit.findViewById(R.id.ok_btn).performClick();
        List<?> all = ReservationUtil.loadEmployees(-1L, edit, new DatabaseHelper(edit));
        long id = -1;
        for (Object o : all) {
            app.reservations.ui.PendingUpdate e = (app.reservations.ui.PendingUpdate) o;
            if (name.equals(e.values.getAsString(edit.getString(R.string.tc_emp_name)))) id = e.id;
        }
        return id;
    }

    private static long addAppointment(long employeeId, Calendar day, int hour, int minute, int endHour, int endMinute) {
        android.content.Context c = RuntimeEnvironment.getApplication();
        ContentValues cv = new ContentValues();
        cv.put(c.getString(R.string.tc_rsv_emp_id), employeeId);
        cv.put(c.getString(R.string.tc_rsv_year), day.get(Calendar.YEAR));
        cv.put(c.getString(R.string.tc_rsv_month), day.get(Calendar.MONTH));
        cv.put(c.getString(R.string.tc_rsv_day), day.get(Calendar.DAY_OF_MONTH));
        cv.put(c.getString(R.string.tc_rsv_hour), hour);
        cv.put(c.getString(R.string.tc_rsv_minute), minute);
        cv.put(c.getString(R.string.tc_rsv_end_hour), endHour);
        cv.put(c.getString(R.string.tc_rsv_end_minute), endMinute);
        cv.put(c.getString(R.string.tc_rsv_grp_id), 1L);
        cv.put(c.getString(R.string.tc_rsv_state), c.getResources().getInteger(R.integer.APPOINTMENT_STATE_OK));
        return AppDataUtils.insertReservation(cv, c, new DatabaseHelper(c));
    }

    /** Idles the main looper until the day columns of the shown date are on screen. */
    private static void waitForGrid(CsAppMl21Activity main) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            EmployeeDayLinearLayout first = firstColumn(main);
            if (first != null && first.year == main.curYear && first.month == main.curMonth && first.day == main.curDay
                    && ReservationUtil.calendarCache.getStatus() == android.os.AsyncTask.Status.FINISHED) {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the grid did not show the day");
    }

    private static EmployeeDayLinearLayout firstColumn(CsAppMl21Activity main) {
        ViewGroup days = main.findViewById(R.id.days_container);
        for (int i = 0; i < days.getChildCount(); i++) {
            if (days.getChildAt(i) instanceof EmployeeDayLinearLayout) return (EmployeeDayLinearLayout) days.getChildAt(i);
        }
        return null;
    }

    private static EmployeeDayLinearLayout column(CsAppMl21Activity main, long employeeId, Calendar day) {
        ViewGroup days = main.findViewById(R.id.days_container);
        for (int i = 0; i < days.getChildCount(); i++) {
            if (days.getChildAt(i) instanceof EmployeeDayLinearLayout) {
                EmployeeDayLinearLayout col = (EmployeeDayLinearLayout) days.getChildAt(i);
                if (col.employeeId == employeeId && col.year == day.get(Calendar.YEAR)
                        && col.month == day.get(Calendar.MONTH) && col.day == day.get(Calendar.DAY_OF_MONTH)) return col;
            }
        }
        return null;
    }

    /** The appointment buttons of a column, sub-column by sub-column. */
    private static List<List<TaggedButton>> appointments(EmployeeDayLinearLayout col) {
        List<List<TaggedButton>> subColumns = new ArrayList<>();
        for (int i = 0; i < col.getChildCount(); i++) {
            if (!(col.getChildAt(i) instanceof RelativeLayout)) continue;
            RelativeLayout sub = (RelativeLayout) col.getChildAt(i);
            List<TaggedButton> buttons = new ArrayList<>();
            for (int j = 0; j < sub.getChildCount(); j++) {
                if (sub.getChildAt(j) instanceof TaggedButton) buttons.add((TaggedButton) sub.getChildAt(j));
            }
            if (!buttons.isEmpty()) subColumns.add(buttons);
        }
        return subColumns;
    }

    private static int rowOf(CsAppMl21Activity main, int hour, int minute) {
        LinearLayout hours = main.findViewById(R.id.hours);
        for (int i = 0; i < hours.getChildCount(); i++) {
            HourButton b = (HourButton) hours.getChildAt(i);
            if (b.hour == hour && b.minute == minute) return i;
        }
        throw new AssertionError("no hour row " + hour + ":" + minute);
    }

    private static String dateText(Calendar day) {
        Calendar c = (Calendar) day.clone();
        c.set(Calendar.HOUR_OF_DAY, 1);
        return ReservationUtil.dayName(c) + " - " + ReservationUtil.formatDate(c);
    }

    @Test
    public void gridShowsTheDayAndTappingAFreeSlotOpensAddAppointment() throws Exception {
        Intent mainIntent = startProgram();
        // every week day a work day, so the test does not depend on the day it runs
        ConfigStore.storeValue(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getString(R.string.app_cfg_param_show_days), "1,2,3,4,5,6,7");
        long anna = addEmployee("Anna");
        Calendar today = Calendar.getInstance();
        long rsv = addAppointment(anna, today, 10, 0, 11, 0);

        CsAppMl21Activity main = Robolectric.buildActivity(CsAppMl21Activity.class, mainIntent).setup().get();
        waitForGrid(main);

        assertEquals(dateText(today), ((TextView) main.findViewById(R.id.date_buttonH)).getText().toString());
        // the days bar names the employee over today's column
        boolean named = false;
        ViewGroup header = main.findViewById(R.id.days_header);
        for (int i = 0; i < header.getChildCount(); i++) {
            View dayLayout = header.getChildAt(i);
            if (dayLayout instanceof LinearLayout && ((LinearLayout) dayLayout).getChildAt(0) instanceof DayButton
                    && ((DayButton) ((LinearLayout) dayLayout).getChildAt(0)).day == today.get(Calendar.DAY_OF_MONTH)) {
                ViewGroup employees = (ViewGroup) ((LinearLayout) dayLayout).getChildAt(1);
                for (int j = 0; j < employees.getChildCount(); j++) {
                    if (employees.getChildAt(j) instanceof CustomerItemView
                            && "Anna".equals(((TextView) employees.getChildAt(j)).getText().toString())) named = true;
                }
            }
        }
        assertTrue("the days bar names the employee", named);

        // the appointment sits in Anna's column of today, at the 10:00 row
        EmployeeDayLinearLayout col = column(main, anna, today);
        assertNotNull(col);
        List<List<TaggedButton>> shown = appointments(col);
        assertEquals(1, shown.size());
        TaggedButton appt = shown.get(0).get(0);
        assertEquals(rsv, appt.dbId);
        int rowHeight = main.getResources().getDimensionPixelSize(R.dimen.appointment_item_btn_minHeight);
        int top = ((RelativeLayout.LayoutParams) appt.getLayoutParams()).topMargin
                - main.getResources().getDimensionPixelSize(R.dimen.appBtn_marginBottom);
        assertEquals(rowOf(main, 10, 0) * rowHeight, top);

        // finger down on the free 13:00 slot of Anna's column, held: the free place menu, then "add"
        int row = rowOf(main, 13, 0);
        long now = SystemClock.uptimeMillis();
        col.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, row * rowHeight, 0));
        assertTrue(((HourButton) ((LinearLayout) main.findViewById(R.id.hours)).getChildAt(row)).selected);
        col.performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        popup.getContentView().findViewById(R.id.hour_menu_add).performClick();

        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(AddAppointmentActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(today.get(Calendar.YEAR), add.getIntExtra("year", -1));
        assertEquals(today.get(Calendar.MONTH), add.getIntExtra("month", -1));
        assertEquals(today.get(Calendar.DAY_OF_MONTH), add.getIntExtra("day", -1));
        assertEquals(13, add.getIntExtra("hour", -1));
        assertEquals(0, add.getIntExtra("minute", -1));
        assertEquals(anna, add.getLongExtra("eid", -1));
        // the add screen starts from that Intent
        Robolectric.buildActivity(AddAppointmentActivity.class, add).setup();
    }
}
