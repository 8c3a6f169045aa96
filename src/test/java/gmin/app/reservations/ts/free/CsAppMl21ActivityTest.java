/*
 * End-to-end tests of the main schedule grid. startProgram runs the start screen, which prepares
 * the database, and returns the Intent it starts. addEmployee seeds employees through the edit
 * screen, while addAppointment writes appointments straight into the database. Each test then
 * builds the main screen and calls waitForGrid, which idles until the first day column shows
 * curYear, curMonth and curDay and the calendarCache task has finished. The lookup helpers find a
 * column by employee and date, the appointment buttons per sub-column, and the hour row of a time.
 * Vertical positions are checked as row index times the row height.
 */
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class CsAppMl21ActivityTest {

    /** Runs the start screen (which prepares the database) and returns the Intent it opens the main screen with. */
    private static Intent startProgram() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        CsAppStartActivity start = Robolectric.buildActivity(CsAppStartActivity.class).setup().get();
        Intent next = null;
        // Polls at most 100 times, idling and then sleeping 50 ms, until the start screen has
        // started the main screen.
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
        // Built without an Intent, so the edit screen works on a new employee.
        EditEmployeeAct edit = Robolectric.buildActivity(EditEmployeeAct.class).setup().get();
        ((EditText) edit.findViewById(R.id.name)).setText(name);
        edit.findViewById(R.id.ok_btn).performClick();
        // Loads the employees with -1L and scans them for a matching name. Each item is a
        // PendingUpdate whose values hold the row and whose id is the row id. If two employees
        // share the name, the last one wins; if none matches, -1 is returned.
        List<?> all = ReservationUtil.loadEmployees(-1L, edit, new DatabaseHelper(edit));
        long id = -1;
        for (Object o : all) {
            app.reservations.ui.PendingUpdate e = (app.reservations.ui.PendingUpdate) o;
            if (name.equals(e.values.getAsString(edit.getString(R.string.tc_emp_name)))) id = e.id;
        }
        return id;
    }

    /**
     * Inserts the appointment through AppDataUtils.insertReservation, bypassing the add screen.
     * The month is Calendar's zero-based month, the group is 1, the state is APPOINTMENT_STATE_OK,
     * and the new row id is returned.
     */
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
        // Tries at most 100 rounds, sleeping 50 ms between them. It checks only the first column's
        // date, not its employee, together with calendarCache having finished, and it idles once
        // more on success so the grid's last posts run before the assertions.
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

    /**
     * Returns the first EmployeeDayLinearLayout in days_container, or null while the grid has not
     * been built.
     */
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
                // A column matches only on the same employee id and the exact year, zero-based
                // month and day. Otherwise the method returns null, which the tests use to prove a
                // column is absent.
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
            // Only RelativeLayout children count as sub-columns, and those without a TaggedButton
            // are dropped, so size() counts the sub-columns that hold at least one appointment.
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

    /**
     * Returns the index of the HourButton with that hour and minute. The cast assumes every child
     * of the hours layout is an HourButton, and a time that is not shown throws.
     */
    private static int rowOf(CsAppMl21Activity main, int hour, int minute) {
        LinearLayout hours = main.findViewById(R.id.hours);
        for (int i = 0; i < hours.getChildCount(); i++) {
            HourButton b = (HourButton) hours.getChildAt(i);
            if (b.hour == hour && b.minute == minute) return i;
        }
        throw new AssertionError("no hour row " + hour + ":" + minute);
    }

    private static String dateText(Calendar day) {
        // Works on a copy with the hour set to 1, so the caller's calendar is left untouched. It
        // builds the header text as day name, " - ", formatted date.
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
        // A one-hour appointment from 10:00 to 11:00 today in Anna's column.
        long rsv = addAppointment(anna, today, 10, 0, 11, 0);

        CsAppMl21Activity main = Robolectric.buildActivity(CsAppMl21Activity.class, mainIntent).setup().get();
        waitForGrid(main);

        assertEquals(dateText(today), ((TextView) main.findViewById(R.id.date_buttonH)).getText().toString());
        // the days bar names the employee over today's column
        boolean named = false;
        // Each day in days_header is a LinearLayout whose child 0 is its DayButton and whose child
        // 1 holds CustomerItemView names. Only today's entry is searched for "Anna".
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
        // One sub-column, because a single appointment never overlaps anything.
        assertEquals(1, shown.size());
        TaggedButton appt = shown.get(0).get(0);
        assertEquals(rsv, appt.dbId);
        // The row's top is the button's top margin minus appBtn_marginBottom. For example, if
        // 10:00 is row 4 and a row is 40 px high, the top must be 160 px.
        int rowHeight = main.getResources().getDimensionPixelSize(R.dimen.appointment_item_btn_minHeight);
        int top = ((RelativeLayout.LayoutParams) appt.getLayoutParams()).topMargin
                - main.getResources().getDimensionPixelSize(R.dimen.appBtn_marginBottom);
        assertEquals(rowOf(main, 10, 0) * rowHeight, top);

        // finger down on the free 13:00 slot of Anna's column, held: the free place menu, then "add"
        int row = rowOf(main, 13, 0);
        long now = SystemClock.uptimeMillis();
        // ACTION_DOWN at x 10 and at the top edge of the 13:00 row must select that hour button.
        // The long click that follows opens the free slot popup for the touched row.
        col.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, row * rowHeight, 0));
        assertTrue(((HourButton) ((LinearLayout) main.findViewById(R.id.hours)).getChildAt(row)).selected);
        col.performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        popup.getContentView().findViewById(R.id.hour_menu_add).performClick();

        // The add Intent must carry year, month, day, hour and minute extras for the touched slot,
        // plus the column's employee id as "eid".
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

    private static Calendar shown(CsAppMl21Activity main) {
        Calendar c = Calendar.getInstance();
        c.set(main.curYear, main.curMonth, main.curDay);
        return c;
    }

    /**
     * Waits for the grid, then requires curYear, curMonth and curDay and the header text to match
     * the expected day.
     */
    private static void assertShows(CsAppMl21Activity main, Calendar day) throws Exception {
        waitForGrid(main);
        assertEquals(day.get(Calendar.YEAR), main.curYear);
        assertEquals(day.get(Calendar.MONTH), main.curMonth);
        assertEquals(day.get(Calendar.DAY_OF_MONTH), main.curDay);
        assertEquals(dateText(day), ((TextView) main.findViewById(R.id.date_buttonH)).getText().toString());
    }

    /**
     * Depth-first search returning the first view of the given type that passes the test, checking
     * the view itself before its children, or null.
     */
    private static View find(View root, Class<?> type, java.util.function.Predicate<View> test) {
        if (type.isInstance(root) && test.test(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), type, test);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * A 320 by 640 dp screen makes the date picker's width check below meaningful on a narrow
     * display.
     */
    @Test
    @Config(qualifiers = "w320dp-h640dp")
    public void dateArrowsDaysBarAndDatePickerMoveTheDayAndTheGridFollows() throws Exception {
        Intent mainIntent = startProgram();
        ConfigStore.storeValue(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getString(R.string.app_cfg_param_show_days), "1,2,3,4,5,6,7");
        long anna = addEmployee("Anna");
        Calendar today = Calendar.getInstance();
        Calendar week = (Calendar) today.clone();
        week.add(Calendar.DAY_OF_MONTH, 7);
        // The only appointment lies a week ahead, at 9:00, so it appears only once the grid has
        // moved by a week.
        long next = addAppointment(anna, week, 9, 0, 10, 0);

        CsAppMl21Activity main = Robolectric.buildActivity(CsAppMl21Activity.class, mainIntent).setup().get();
        assertShows(main, today);
        // Today's column starts empty, so the button found after the move has to come from the
        // week ahead.
        assertEquals(0, appointments(column(main, anna, today)).size());

        // a week per view (the stored default): the arrow moves by a week, and the grid with it
        main.findViewById(R.id.date_arr_right).performClick();
        assertShows(main, week);
        assertEquals(next, appointments(column(main, anna, week)).get(0).get(0).dbId);
        main.findViewById(R.id.date_arr_left).performClick();
        assertShows(main, today);

        // a day button of the days bar
        Calendar third = (Calendar) today.clone();
        third.add(Calendar.DAY_OF_MONTH, 2);
        // Selects the days bar button whose day of the month is two days after today, which the
        // week view shows.
        View dayButton = find(main.findViewById(R.id.days_header), DayButton.class,
                v -> ((DayButton) v).day == third.get(Calendar.DAY_OF_MONTH));
        dayButton.performClick();
        assertShows(main, third);

        // the date picker of the date button
        main.findViewById(R.id.date_buttonH).performClick();
        // The date button opens its picker in a popup, and the picker's content view is what gets
        // searched.
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // it shows the whole month: the seven day columns, Sunday last, within the screen's width
        shadowOf(Looper.getMainLooper()).idle();
        // The Sunday label must have a width and end within the popup's root, and the popup's root
        // must fit within the display width.
        View sun = find(picker, TextView.class, v -> main.getString(R.string.text_weekday_Sun).equals(((TextView) v).getText().toString()));
        int[] at = new int[2];
        sun.getLocationInWindow(at);
        assertTrue(sun.getWidth() > 0 && at[0] + sun.getWidth() <= picker.getRootView().getWidth()
                && picker.getRootView().getWidth() <= main.getResources().getDisplayMetrics().widthPixels);
        // The month grid's button labelled "20" is clicked, and the shown day must become day 20
        // of the month being viewed.
        View cell = find(picker, app.reservations.ui.IndexedButton2.class, v -> "20".equals(((TextView) v).getText().toString()));
        cell.performClick();
        Calendar picked = (Calendar) third.clone();
        picked.set(Calendar.DAY_OF_MONTH, 20);
        assertShows(main, picked);
    }

    /**
     * Native graphics mode and a 320 by 640 dp screen give real measured sizes for the position
     * checks below.
     */
    @Test
    @Config(qualifiers = "w320dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void menuItemsAndButtonsOpenTheirScreens() throws Exception {
        Intent mainIntent = startProgram();
        ConfigStore.storeValue(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getString(R.string.app_cfg_param_show_days), "1,2,3,4,5,6,7");
        long anna = addEmployee("Anna");
        Calendar today = Calendar.getInstance();
        long rsv = addAppointment(anna, today, 10, 0, 11, 0);
        CsAppMl21Activity main = Robolectric.buildActivity(CsAppMl21Activity.class, mainIntent).setup().get();
        waitForGrid(main);

        // items and screens are paired by index: each menu entry must open the class at the same
        // position.
        int[] items = {R.id.app_opt_search, R.id.app_opt_customers, R.id.app_opt_grpmsg, R.id.app_opt_tasks,
                R.id.app_opt_employee, R.id.app_opt_settings};
        Class<?>[] screens = {SearchGroupReservationActivity.class, CustomersActivity.class, MassMessageActivity2.class,
                gmin.app.reservations.ts.free.tdl.ToDoTasksActivity.class, EmployeesSchedule.class, AppConfigActivity.class};
        for (int i = 0; i < items.length; i++) {
            main.findViewById(R.id.menu_btn).performClick();
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            menu.getContentView().findViewById(items[i]).performClick();
            // Clicking an entry must dismiss the menu popup before the next screen is checked.
            assertTrue(!menu.isShowing());
            shadowOf(Looper.getMainLooper()).idle();
            assertOpens(main, screens[i]);
        }
        // the round add button
        main.findViewById(R.id.main_add_round_btn).performClick();
        // The round add button must start AddAppointmentActivity, checked the same way as the menu
        // entries.
        assertOpens(main, AddAppointmentActivity.class);

        // tapping an appointment shows the info bar; holding it opens its menu, whose "edit" opens it
        TaggedButton appt = appointments(column(main, anna, today)).get(0).get(0);
        appt.performClick();
        // A plain click on an appointment must make the listview_footerA info bar visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.listview_footerA).getVisibility());
        // the whole bar shows: its button stands above the bottom row of buttons, and closes the bar
        shadowOf(Looper.getMainLooper()).idle();
        TextView close = main.findViewById(R.id.fotter_btn);
        int[] at = new int[2], row = new int[2];
        close.getLocationInWindow(at);
        main.findViewById(R.id.footer_btns_layout).getLocationInWindow(row);
        // The close button must be at least its minimum height, and its bottom edge must sit at or
        // above the top of footer_btns_layout.
        assertTrue(close.getHeight() >= close.getMinimumHeight() && at[1] + close.getHeight() <= row[1]);
        assertEquals(main.getString(R.string.lbl_close), close.getText().toString());
        close.performClick();
        // Idles one simulated second so that delayed hiding of the bar has run before its
        // visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(View.GONE, main.findViewById(R.id.listview_footerA).getVisibility());
        appt.performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.hour_item_menu_edit).performClick();
        Intent edit = assertOpens(main, AddAppointmentActivity.class);
        // Edit must open the add screen with the appointment's row id in "appointment_db_id".
        assertEquals(rsv, edit.getLongExtra("appointment_db_id", -1));
        // holding a day button opens the day menu; "move" asks for the target date
        find(main.findViewById(R.id.days_header), DayButton.class,
                v -> ((DayButton) v).day == today.get(Calendar.DAY_OF_MONTH)).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.move_all_btn).performClick();
        // "move" starts DatePickerAct, which must be declared in the manifest.
        Intent move = shadowOf(main).getNextStartedActivity();
        assertEquals(DatePickerAct.class.getName(), move.getComponent().getClassName());
        assertNotNull(main.getPackageManager().resolveActivity(move, 0));
        // "svi" carries the id of the pressed menu button. "eid" must be -1L, and reading it with
        // a default of 0 tells a real -1 apart from a missing extra.
        assertEquals(R.id.move_all_btn, move.getIntExtra("svi", -1));
        assertEquals(-1L, move.getLongExtra("eid", 0));
    }

    /** The next screen the main screen started is the given one, declared in the manifest, and it starts. */
    private static Intent assertOpens(CsAppMl21Activity main, Class<?> screen) {
        // Pops the main screen's next started Intent, checks its class and that it resolves, then
        // builds that screen so its creation runs without error. The Intent is returned for extra
        // checks.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("nothing opened for " + screen.getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertNotNull(screen.getSimpleName() + " is declared", main.getPackageManager().resolveActivity(next, 0));
        Robolectric.buildActivity(screen.asSubclass(android.app.Activity.class), next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return next;
    }

    @Test
    public void gridRules() throws Exception {
        Intent mainIntent = startProgram();
        long anna = addEmployee("Anna");
        long bob = addEmployee("Bob");
        // Friday 8 January 2027; work days are the stored default, Monday to Friday
        Calendar friday = Calendar.getInstance();
        // A fixed Friday, with the stored default work days of Monday to Friday.
        friday.set(2027, Calendar.JANUARY, 8);
        // overlapping appointments go side by side; a later one takes the first free sub-column again
        long a = addAppointment(anna, friday, 9, 0, 10, 0);
        long b = addAppointment(anna, friday, 9, 30, 10, 0);
        long c = addAppointment(anna, friday, 10, 0, 10, 30);
        // The "y", "m" and "d" extras open the main screen on that date, with "m" being Calendar's
        // zero-based month.
        mainIntent.putExtra("y", 2027).putExtra("m", Calendar.JANUARY).putExtra("d", 8);
        CsAppMl21Activity main = Robolectric.buildActivity(CsAppMl21Activity.class, mainIntent).setup().get();
        waitForGrid(main);
        List<List<TaggedButton>> cols = appointments(column(main, anna, friday));
        // a runs 9:00 to 10:00. b runs 9:30 to 10:00, overlaps a, and takes a second sub-column. c
        // starts at 10:00 as a ends, so it returns to the first sub-column after a, giving two
        // sub-columns.
        assertEquals(2, cols.size());
        assertEquals(a, cols.get(0).get(0).dbId);
        assertEquals(c, cols.get(0).get(1).dbId);
        assertEquals(b, cols.get(1).get(0).dbId);
        // Saturday, a day off, has one column for nobody
        Calendar saturday = (Calendar) friday.clone();
        saturday.add(Calendar.DAY_OF_MONTH, 1);
        // Saturday is not a work day, so Anna has no column there. A single column with employee
        // id -2 stands in its place.
        assertNull(column(main, anna, saturday));
        assertNotNull(column(main, -2L, saturday));

        // the hour column scrolls with the grid
        ((android.widget.ScrollView) main.findViewById(R.id.center_appointments_vvs)).scrollTo(0, 120);
        // Scrolling the appointment grid by 120 px must move hour_btns_scroll to the same offset.
        assertEquals(120, main.findViewById(R.id.hour_btns_scroll).getScrollY());

        // picking an employee in the work stations list leaves only that employee's columns
        assertNotNull(column(main, bob, friday));
        // The employee name button stays invisible until cp_employee_btn is pressed and one second
        // has passed.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.cp_employee_name_btn).getVisibility());
        main.findViewById(R.id.cp_employee_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, main.findViewById(R.id.cp_employee_name_btn).getVisibility());
        main.findViewById(R.id.cp_employee_name_btn).performClick();
        find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), android.widget.Button.class,
                v -> "Anna".equals(((TextView) v).getText().toString())).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // currentEmployeeId is static and must hold Anna's id once she is picked from the popup.
        assertEquals(anna, CsAppMl21Activity.currentEmployeeId);
        assertEquals("Anna", ((TextView) main.findViewById(R.id.cp_employee_name_btn)).getText().toString());
        waitForGrid(main);
        assertNull(column(main, bob, friday));
        assertNotNull(column(main, anna, friday));

        // day view (options menu): the arrows step over days off
        main.findViewById(R.id.menu_btn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.app_opt_dayWeekSwitch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, main.viewDays);
        // In day view the right arrow on a Friday lands on Monday, three days later, skipping
        // Saturday and Sunday. The left arrow goes back to Friday.
        main.findViewById(R.id.date_arr_right).performClick();
        Calendar monday = (Calendar) friday.clone();
        monday.add(Calendar.DAY_OF_MONTH, 3);
        assertShows(main, monday);
        main.findViewById(R.id.date_arr_left).performClick();
        assertShows(main, friday);
        // Back on Friday, the first column, now Anna's, still shows the two overlapping
        // sub-columns.
        assertEquals(2, appointments(firstColumn(main)).size());
    }

    @Test
    public void appointmentMenuMovesToTheCacheAndBackAndDeletes() throws Exception {
        Intent mainIntent = startProgram();
        ConfigStore.storeValue(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getString(R.string.app_cfg_param_show_days), "1,2,3,4,5,6,7");
        long anna = addEmployee("Anna");
        Calendar today = Calendar.getInstance();
        long rsv = addAppointment(anna, today, 10, 0, 11, 0);
        CsAppMl21Activity main = Robolectric.buildActivity(CsAppMl21Activity.class, mainIntent).setup().get();
        waitForGrid(main);
        ViewGroup cache = main.findViewById(R.id.cache_layout);

        // hold the appointment, "move to cache": it leaves the grid for the cache strip
        appointments(column(main, anna, today)).get(0).get(0).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.hour_item_menu_move2cache).performClick();
        // After "move to cache" the appointment's column is empty and the cache strip's first
        // child carries its row id.
        waitForGrid(main);
        assertEquals(0, appointments(column(main, anna, today)).size());
        assertEquals(rsv, ((TaggedButton) cache.getChildAt(0)).dbId);

        // hold the free 14:00 slot, "put from cache": it comes back there, one hour long as before
        EmployeeDayLinearLayout col = column(main, anna, today);
        int rowHeight = main.getResources().getDimensionPixelSize(R.dimen.appointment_item_btn_minHeight);
        long now = SystemClock.uptimeMillis();
        // The ACTION_DOWN marks the 14:00 row as the slot that "put from cache" fills.
        col.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, rowOf(main, 14, 0) * rowHeight, 0));
        col.performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.hour_menu_put_from_cache).performClick();
        waitForGrid(main);
        assertEquals(0, cache.getChildCount());
        ContentValues row = ReservationUtil.getReservationValues(rsv, main, main.db);
        // The appointment keeps its length of one hour: it ran from 10 to 11 and now runs from 14
        // to 15.
        assertEquals(14, (int) row.getAsInteger(main.getString(R.string.tc_rsv_hour)));
        assertEquals(15, (int) row.getAsInteger(main.getString(R.string.tc_rsv_end_hour)));
        assertEquals(rsv, appointments(column(main, anna, today)).get(0).get(0).dbId);

        // hold it, "delete", confirm: the row and its button are gone
        appointments(column(main, anna, today)).get(0).get(0).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.hour_item_menu_delete).performClick();
        // Delete asks for confirmation, and the dialog's ok_btn confirms it.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitForGrid(main);
        // After deletion no reservation row remains for the id, so getReservationValues returns
        // null.
        assertNull(ReservationUtil.getReservationValues(rsv, main, main.db));
        assertEquals(0, appointments(column(main, anna, today)).size());
    }

    private static int colour(View groupColoured) {
        // Reads the solid colour of a GradientDrawable background. Any other background type fails
        // the cast.
        return ((android.graphics.drawable.GradientDrawable) groupColoured.getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void theAppColoursBoxRecoloursTheGroupButtonsAndTheGrid() throws Exception {
        Intent mainIntent = startProgram();
        ConfigStore.storeValue(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getString(R.string.app_cfg_param_show_days), "1,2,3,4,5,6,7");
        long anna = addEmployee("Anna");
        Calendar today = Calendar.getInstance();
        addAppointment(anna, today, 10, 0, 11, 0);
        // The controller is kept so that pause().resume() can run the main screen's lifecycle
        // again after the colour setting changes.
        org.robolectric.android.controller.ActivityController<CsAppMl21Activity> ctl =
                Robolectric.buildActivity(CsAppMl21Activity.class, mainIntent).setup();
        CsAppMl21Activity main = ctl.get();
        waitForGrid(main);
        int own = colour(appointments(column(main, anna, today)).get(0).get(0));

        // the groups screen's colour page: tick "use the app colours", then untick it
        gmin.app.reservations.ts.free.grps.ActGrps grps = Robolectric.buildActivity(
                gmin.app.reservations.ts.free.grps.ActGrps.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((androidx.viewpager2.widget.ViewPager2) grps.findViewById(R.id.viewpager)).setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        // ViewPager2's FragmentStateAdapter tags each page fragment "f" plus its item id, so "f2"
        // is page 2. It is found in the child fragment manager of the first top-level fragment.
        app.groupcolor.GroupColorFragment colours = (app.groupcolor.GroupColorFragment) grps.getSupportFragmentManager()
                .getFragments().get(0).getChildFragmentManager().findFragmentByTag("f2");
        // The view with id 1800 is sampled before and after the box is ticked, and the two colours
        // must differ.
        int ownButton = colour(colours.rootView.findViewById(1800));
        android.widget.CheckBox box = colours.rootView.findViewById(R.id.ds_colors_cb);
        box.performClick();
        int appButton = colour(colours.rootView.findViewById(1800));
        assertTrue(appButton != ownButton);

        // the grid follows: an app colour while ticked, its own colour again once unticked
        ctl.pause().resume();
        // After the pause and resume, the grid is awaited again, and the appointment must now be
        // drawn in a colour other than its own.
        waitForGrid(main);
        int app = colour(appointments(column(main, anna, today)).get(0).get(0));
        assertTrue(app != own);
        box.performClick();
        // Unticking restores the button's first colour, and after another pause and resume the
        // grid shows the appointment's own colour again.
        assertEquals(ownButton, colour(colours.rootView.findViewById(1800)));
        ctl.pause().resume();
        waitForGrid(main);
        assertEquals(own, colour(appointments(column(main, anna, today)).get(0).get(0)));
    }
}
