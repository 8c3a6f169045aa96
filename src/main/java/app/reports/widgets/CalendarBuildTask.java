/*
 * Runs one of two background jobs chosen by action, casting owner and target differently for each.
 * With action 0, owner is the employee-absence report dialog and target an Activity. The dialog's
 * controls are disabled first, the report file is written on the worker thread if backup-folder
 * access is held, and the controls are re-enabled afterwards. With any other action, owner is
 * EmployeeAbsencesAct and target a Handler: the task builds a 31-day header bar, one name button
 * per employee and one row of day cells per employee. Every view reaches the UI through
 * handler.post, so the Handler's queue applies them in the order they were built, framed by
 * PostRunnable codes 0 and 1.
 */
package app.reports.widgets;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.reservations.BackupFolderAccess;
import app.reservations.ui.AppDataUtils;
import app.reservations.ui.BaseActivity;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.PendingUpdate;
import app.reservations.ui.PostRunnable;
import app.reservations.ui.ReservationUtil;
import app.reservations.ui.UiRunnable;
import app.reservations.ui.RowRunnable;
import app.reservations.ui.HeaderRunnable;
import app.reservations.ui.ItemClickListener;
import app.reservations.ui.AbsenceCellClickListener;

import app.reservations.ui.ConfigStore;

import gmin.app.reservations.ts.free.EmployeeAbsencesAct;
import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.rpt.SelEmpl4absrptDlg;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;


import app.reservations.ui.HourLabelUpdater;

public final class CalendarBuildTask extends AsyncTask<Void, Void, Integer> {

    /**
     * An Activity when action is 0, otherwise a Handler; each phase casts it by action, so a
     * target of the other type throws ClassCastException.
     */
    public final Object target;
    /**
     * Must be a SelEmpl4absrptDlg when action is 0 and an EmployeeAbsencesAct for any other value,
     * since each phase casts it that way.
     */
    public final BaseActivity owner;
    /**
     * 0 selects the report save; every other value selects the grid build.
     */
    public final int action;

    public CalendarBuildTask(BaseActivity dialog, Object target, int action) {
        super();
        this.action = action;
        this.owner = dialog;
        this.target = target;
    }

    @Override
    public final void onPreExecute() {
        // Runs on the UI thread before doInBackground; for action 0 the dialog's controls stay
        // disabled until onPostExecute turns them back on.
        switch (action) {
            case 0:
                // Casting null is allowed, so this is only a null check; a non-Activity target
                // would throw at the cast.
                if ((Activity) target != null) {
                    SelEmpl4absrptDlg dialog = (SelEmpl4absrptDlg) owner;
                    dialog.setControlsEnabled(false);
                }
                break;
            default:
                Handler handler = (Handler) target;
                if (handler != null) {
                    // Code 0 is queued before any grid view, and its counterpart with code 1 is
                    // posted from onPostExecute.
                    handler.post(new PostRunnable(this, 0));
                }
        }
    }

    @Override
    public final Integer doInBackground(Void... acts) {
        switch (action) {
            case 0:
                SelEmpl4absrptDlg dialog = ((SelEmpl4absrptDlg) owner);
                SelEmpl4absrptDlg dlg = dialog.activity;
                DatabaseHelper dbHelper = new DatabaseHelper(dialog.getApplicationContext());
                Context ctx = dialog.getApplicationContext();
                if ((Activity) target != null) {
                    try {
                        Thread.sleep(250);
                        // Access is checked again at run time; without it the request is made
                        // instead of a save, and nothing is written on this run.
                        if (!BackupFolderAccess.hasAccess(dlg)) {
                            BackupFolderAccess.requestAccess(dlg);
                        } else {
                            // Writes the selected employee ids for the dialog's fromMillis to
                            // toMillis range.
                            DatabaseSyncHelper.saveReport((Activity) target, dbHelper, dialog.items, dialog.fromMillis, dialog.toMillis);
                        }
                    } catch (Exception e) {
                        final Activity act = (Activity) target;
                        final String message = act.getString(R.string.text_file_not_saved);
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(act, message, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
                // The result is 1 whether or not the file was saved; a failure is told by the toast
                // above. onPostExecute does not read it.
                return 1;
            default:
                // Grid build: views are created here and queued to the Handler, whose runnables
                // attach them on the Handler's thread in posting order.
                EmployeeAbsencesAct outer = (EmployeeAbsencesAct) owner;
                Handler handler = (Handler) target;
                if (handler != null) {
                    EmployeeAbsencesAct activity = outer.self;
                    ConfigStore cs = outer.templateHelper;
                    // currentDate is a shared static Calendar; it is copied so that stepping
                    // through the days leaves the activity's own Calendar where it was.
                    Calendar date = EmployeeAbsencesAct.currentDate;
                    Calendar currentDate = Calendar.getInstance();
                    currentDate.setTimeInMillis(date.getTimeInMillis());
                    int cellWidth = activity.getResources().getDimensionPixelSize(R.dimen.absence_date_btn_width);
                    int rightMargin = activity.getResources().getDimensionPixelSize(R.dimen.absence_date_btn_rightMargin);
                    // headerParams sizes each day-bar cell to the date-button width with a right
                    // gap; headerParams1 gives its two labels the same width and no margins.
                    LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams( // for Day bar cells
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    headerParams.setMargins(0, 0, rightMargin, 0);
                    headerParams.width = cellWidth;
                    LinearLayout.LayoutParams headerParams1 = new LinearLayout.LayoutParams( // for Day bar cells Labels (text views)
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    headerParams1.setMargins(0, 0, 0, 0);
                    headerParams1.width = cellWidth;
                    // Comma-separated weekday numbers, read here for the day bar and read again
                    // below for the employee rows.
                    String WEEK_DAYS_SHOW_dayBar = cs.getValue(activity.getString(R.string.app_cfg_param_show_days));
                    // Code 0 is queued before any day cell, so it runs before all of them.
                    handler.post(new UiRunnable(activity, 0));
                    // 31 cells, one per day starting at currentDate, the same count as
                    // REQUIRED_DAYS_COUNT used for the employee rows so the columns match.
                    for (int cellIndex = 0; cellIndex < 31; cellIndex++) {
                        boolean matches = false;
                        // Same weekday parsing as in the employee-row loop below.
                        if (WEEK_DAYS_SHOW_dayBar != null && WEEK_DAYS_SHOW_dayBar.matches(".*[0-9].*")) {  // contains digits
                            String[] weekDays = WEEK_DAYS_SHOW_dayBar.split(",");
                            for (String day : weekDays) {
                                int d = Integer.parseInt(day.trim());
                                if (d == 7) {
                                    d = 0;
                                } // 7 means Sunday
                                if (d + 1 == currentDate.get(Calendar.DAY_OF_WEEK)) {
                                    matches = true;
                                    break;
                                }
                            }
                        }
                        LinearLayout cellLayout = new LinearLayout(activity);
                        cellLayout.setOrientation(LinearLayout.VERTICAL);
                        cellLayout.setPadding(0, activity.getResources().getDimensionPixelSize(R.dimen.formInputLabel_paddingV), 0, activity.getResources().getDimensionPixelSize(R.dimen.formInputLabel_paddingV));
                        // The fields are captured before currentDate advances, so each cell's
                        // listener keeps its own date.
                        final int finalYear = currentDate.get(Calendar.YEAR);
                        final int finalMonth = currentDate.get(Calendar.MONTH);
                        final int finalDay = currentDate.get(Calendar.DAY_OF_MONTH);
                        cellLayout.setOnClickListener(
                                new DayClickListener(activity, finalYear, finalMonth, finalDay, 1));
                        TextView tvTop = new TextView(activity);
                        tvTop.setTextAppearance(R.style.dataForm_labelStyle);
                        tvTop.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        TextView tvBottom = new TextView(activity);
                        tvBottom.setTextAppearance(R.style.dataForm_labelStyle);
                        tvBottom.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        boolean isToday;
                        {
                            Calendar nowCal = Calendar.getInstance();
                            // Year, month and day are compared with the device clock, so the time
                            // of day stored in currentDate does not matter.
                            isToday = currentDate.get(Calendar.YEAR) == nowCal.get(Calendar.YEAR)
                                    && currentDate.get(Calendar.MONTH) == nowCal.get(Calendar.MONTH)
                                    && currentDate.get(Calendar.DAY_OF_MONTH) == nowCal.get(Calendar.DAY_OF_MONTH);
                        }
                        // Calendar numbers Sunday as 1, and that day gets its own background.
                        if (currentDate.get(Calendar.DAY_OF_WEEK) == 1) { //Sunday
                            cellLayout.setBackgroundResource(AppDataUtils.getThemeResourceId(activity,
                                    R.attr.calDaysBarDay7Btn));
                        } else {
                            cellLayout.setBackgroundResource(AppDataUtils.getThemeResourceId(activity,
                                    R.attr.calDaysBarDayBtn));
                        }
                        if (isToday) {
                            tvTop.setTextColor(AppDataUtils.getThemeColor(activity,
                                    R.attr.mainCalDaysBarDayBtnTodayTextColor));
                            tvBottom.setTextColor(AppDataUtils.getThemeColor(activity,
                                    R.attr.mainCalDaysBarDayBtnTodayTextColor));
                        } else {
                            tvTop.setTextColor(AppDataUtils.getThemeColor(activity,
                                    R.attr.mainCalDaysBarDayBtnTextColor));
                            tvBottom.setTextColor(AppDataUtils.getThemeColor(activity,
                                    R.attr.mainCalDaysBarDayBtnTextColor));
                        }
                        {
                            // %te is the day of month without padding and %tb the locale's
                            // abbreviated month name, e.g. "5 Mar" in an English locale; the
                            // Calendar is passed twice, once for each conversion.
                            tvTop.setText(String.format(Locale.getDefault(),
                                    "%te %tb",
                                    currentDate,
                                    currentDate));
                            // Calendar's DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so each
                            // possible value gets a label.
                            switch (currentDate.get(Calendar.DAY_OF_WEEK)) {
                                case 1:
                                    tvBottom.setText(activity.getString(R.string.text_weekday_Sun));
                                    break;
                                case 2:
                                    tvBottom.setText(activity.getString(R.string.text_weekday_Mon));
                                    break;
                                case 3:
                                    tvBottom.setText(activity.getString(R.string.text_weekday_Tue));
                                    break;
                                case 4:
                                    tvBottom.setText(activity.getString(R.string.text_weekday_Wed));
                                    break;
                                case 5:
                                    tvBottom.setText(activity.getString(R.string.text_weekday_Thu));
                                    break;
                                case 6:
                                    tvBottom.setText(activity.getString(R.string.text_weekday_Fri));
                                    break;
                                case 7:
                                    tvBottom.setText(activity.getString(R.string.text_weekday_Sat));
                                    break;
                            }
                        }
                        cellLayout.addView(tvTop, headerParams1);
                        cellLayout.addView(tvBottom, headerParams1);
                        // The cell is queued only after both labels are in it; code 1 goes with
                        // day-bar cells here and code 0 with employee rows below.
                        handler.post(new RowRunnable(activity, cellLayout, headerParams, 1));
                        // Adding by DATE rolls over months and years, e.g. 31 Jan becomes 1 Feb.
                        currentDate.add(Calendar.DATE, 1);
                    }
                    DatabaseHelper dbhelper = outer.dbHelper;
                    {
                        ConfigStore conf = outer.templateHelper;
                        Calendar calendar = EmployeeAbsencesAct.currentDate;
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(calendar.getTimeInMillis());
                        // The window starts at 00:01:00 on the first day and ends at 23:59:00 on
                        // the day 31 days later, e.g. from 1 Mar it runs from 1 Mar 00:01 to 1 Apr
                        // 23:59, so it covers all 31 shown days; milliseconds stay as stored in
                        // currentDate.
                        cal.set(Calendar.SECOND, 0);
                        cal.set(Calendar.MINUTE, 1);
                        cal.set(Calendar.HOUR_OF_DAY, 0);
                        // first day calendar moment
                        long firstDayMoment = cal.getTimeInMillis();
                        // last day calendar moment
                        final int REQUIRED_DAYS_COUNT = 31;
                        cal.add(Calendar.DAY_OF_MONTH, REQUIRED_DAYS_COUNT);
                        cal.set(Calendar.SECOND, 0);
                        cal.set(Calendar.MINUTE, 59);
                        cal.set(Calendar.HOUR_OF_DAY, 23);
                        long lastDayMoment = cal.getTimeInMillis();
                        // cal is moved back to the first day; the row loop below resets it again
                        // for each employee.
                        cal.setTimeInMillis(calendar.getTimeInMillis());
                        cal.set(Calendar.SECOND, 0);
                        cal.set(Calendar.MINUTE, 1);
                        cal.set(Calendar.HOUR_OF_DAY, 0);
                        String WEEK_DAYS_SHOW = conf.getValue(activity.getString(R.string.app_cfg_param_show_days));
                        int dayCellWidth = activity.getResources().getDimensionPixelSize(R.dimen.absence_date_btn_width);
                        int dayRightMargin = activity.getResources().getDimensionPixelSize(R.dimen.absence_date_btn_rightMargin);
                        int rowHeight = activity.getResources().getDimensionPixelSize(R.dimen.edit_text_height);
                        int colWidth = activity.getResources().getDimensionPixelSize(R.dimen.employeeScheduleRowLabel_width);
                        // employeeParams is for full-width name buttons one row high;
                        // headerParams2 is for grid rows; headerParams3 is for day cells, using
                        // the same width and gap resources as the day-bar cells so the columns
                        // line up.
                        LinearLayout.LayoutParams employeeParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                rowHeight);
                        employeeParams.topMargin = 0;
                        // Name buttons and grid rows share this bottom margin and the row height,
                        // so each name stays level with its row.
                        employeeParams.bottomMargin = activity.getResources().getDimensionPixelSize(R.dimen.absence_date_btn_rightMargin);
                        LinearLayout.LayoutParams headerParams2 = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                rowHeight);
                        headerParams2.topMargin = 0;
                        headerParams2.bottomMargin = activity.getResources().getDimensionPixelSize(R.dimen.absence_date_btn_rightMargin);
                        headerParams2.leftMargin = 0;
                        headerParams2.rightMargin = 0;
                        LinearLayout.LayoutParams headerParams3 = new LinearLayout.LayoutParams( // for day cells
                                dayCellWidth,
                                rowHeight);
                        headerParams3.rightMargin = dayRightMargin;
                        headerParams3.leftMargin = 0;
                        // Queued before any name button or row, with the label-column width and
                        // the cell gap.
                        handler.post(new HeaderRunnable(activity, colWidth, dayRightMargin));
                        // Both loops below walk this same list in order, so the i-th name button
                        // and the i-th row belong to the same employee.
                        ArrayList<PendingUpdate> employees = ReservationUtil.loadEmployees(activity, dbhelper);
                        ArrayList<ContentValues> absenceDays;
                        LinearLayout cellContainer;
                        View dayView;
                        for (int i = 0; i < employees.size(); i++) { // employee name buttons
                            // Holds the employee's id, which the click listener receives with code
                            // 0.
                            long absenceDateId = employees.get(i).
                                    id;
                            Button buttonEmployeeSel = new Button(activity);
                            buttonEmployeeSel.setTextAppearance(R.style.dataForm_labelStyle);
                            buttonEmployeeSel.setBackgroundResource(
                                    AppDataUtils.getThemeResourceId(activity, R.attr.calDaysBarDayBtn));
                            buttonEmployeeSel.setTextColor(AppDataUtils.getThemeColor(activity,
                                    R.attr.mainCalDaysBarDayBtnTextColor));
                            buttonEmployeeSel.setSingleLine();
                            buttonEmployeeSel.setEllipsize(TextUtils.TruncateAt.END);
                            buttonEmployeeSel.setPadding(activity.getResources().getDimensionPixelSize(R.dimen.formTextInput_paddingH),
                                    0,
                                    activity.getResources().getDimensionPixelSize(R.dimen.dialog_layout_padding),
                                    0);
                            {
                                // The label comes from the tc_emp_name column; with a single line,
                                // end ellipsis and at most 12 ems, long names are cut short.
                                String label = employees.get(i).values
                                        .getAsString(activity.getString(R.string.tc_emp_name));
                                buttonEmployeeSel.setCompoundDrawablesWithIntrinsicBounds(
                                        AppDataUtils.
                                                getThemeResourceId(activity, R.attr.ic_work_station),
                                        0,
                                        0, 0);
                                buttonEmployeeSel.setCompoundDrawablePadding(activity.
                                        getResources()
                                        .getDimensionPixelSize(R.dimen.dialog_layout_padding));
                                buttonEmployeeSel.setMaxEms(12);
                                buttonEmployeeSel.setText(label);
                            }
                            buttonEmployeeSel.setOnClickListener(
                                    new ItemClickListener(activity, absenceDateId, 0));
                            // Code 12 goes with name buttons here and 11 with day cells below.
                            handler.post(new HourLabelUpdater(activity, (View) buttonEmployeeSel, employeeParams, 12));
                        }
                        // Code 1 is queued between the last name button and the first row.
                        handler.post(new UiRunnable(activity, 1));
                        // Counts absence cells across the whole grid rather than per row, so each
                        // one gets a distinct as_N description, numbered row by row and day by
                        // day.
                        int cellCount = 0;
                        for (int i = 0; i < employees.size(); i++) { // employee rows
                            long absenceDateId = employees.get(i).
                                    id;
                            // Loads this employee's absences inside the window computed above;
                            // each record must carry y, m, d and _id.
                            absenceDays = AppDataUtils.loadAbsenceDays(
                                    employees.get(i).id, firstDayMoment, lastDayMoment, activity, dbhelper);
                            cellContainer = new LinearLayout(activity);
                            cellContainer.setOrientation(LinearLayout.HORIZONTAL);
                            // Each row restarts at the first day.
                            cal.setTimeInMillis(calendar.getTimeInMillis());
                            for (int j = 0; j < REQUIRED_DAYS_COUNT; j++) { // days
                                boolean show = false;
                                // A null setting or one with no digit shows no day. Otherwise each
                                // token must parse as an integer, or parseInt throws. A value plus
                                // 1 is compared with Calendar's DAY_OF_WEEK, so 1 to 6 give Monday
                                // (2) to Saturday (7), and 7 becomes 0 so that it gives Sunday
                                // (1); e.g. "1,7" shows Mondays and Sundays.
                                if (WEEK_DAYS_SHOW != null
                                        && WEEK_DAYS_SHOW.matches(".*[0-9].*")) { // contains digits
                                    String weekDaysShow = WEEK_DAYS_SHOW;
                                    String[] weekDays = weekDaysShow.split(",");
                                    for (String day : weekDays) {
                                        int d = Integer.parseInt(day.trim());
                                        if (d == 7) {
                                            d = 0;
                                        } // 7 means Sunday
                                        if (d + 1 == cal.get(Calendar.DAY_OF_WEEK)) {
                                            show = true;
                                            break;
                                        }
                                    }
                                }
                                // Linear search in which the first record whose y, m and d equal
                                // the cell's date wins; m is compared with Calendar.MONTH, so it
                                // has to be zero-based (January = 0), and a missing key unboxes
                                // null and throws.
                                long absenceFoundIdx = -1;
                                boolean matchFound = false;
                                {
                                    for (int k = 0; k < absenceDays.size(); k++) {
                                        if (cal.get(Calendar.YEAR)
                                                == absenceDays.get(k).getAsInteger("y")
                                                && cal.get(Calendar.MONTH)
                                                == absenceDays.get(k).getAsInteger("m")
                                                && cal.get(Calendar.DAY_OF_MONTH)
                                                == absenceDays.get(k).getAsInteger("d")
                                        ) {
                                            absenceFoundIdx =
                                                    absenceDays.get(k).getAsLong("_id");
                                            matchFound = true;
                                            break;
                                        }
                                    }
                                }
                                // A shown day with no absence gets a listener that starts an
                                // absence for this employee and date; a shown day with an absence
                                // opens that record; a day not shown gets a different background
                                // and no listener.
                                dayView = new Button(activity);
                                if(show){
                                    if (!matchFound) {
                                        dayView.setBackgroundResource(R.drawable.absence_cal_cell_co_inserv_selector);
                                        final int finalYear = cal.get(Calendar.YEAR);
                                        final int finalMonth = cal.get(Calendar.MONTH);
                                        final int finalDay = cal.get(Calendar.DAY_OF_MONTH);
                                        dayView.setOnClickListener(new AbsenceCellClickListener(activity,
                                                absenceDateId,
                                                finalYear,
                                                finalMonth,
                                                finalDay));
                                    } else {
                                        dayView.setBackgroundResource(R.drawable.absence_cal_cell_emp_off_selector);
                                        dayView.setContentDescription("as_" + cellCount);
                                        dayView.setOnClickListener(
                                                new ItemClickListener(activity, absenceFoundIdx, 1));
                                        cellCount++;
                                    }
                                }else {
                                    dayView.setBackgroundResource(R.drawable.absence_cal_cell_co_oos_selector);
                                }
                                // Each cell is queued into cellContainer; the row itself is queued
                                // only after all 31 of its cells, so the Handler fills the row
                                // before attaching it.
                                handler.post(new HourLabelUpdater(cellContainer, (View) dayView, headerParams3, 11));
                                cal.add(Calendar.DATE, 1);
                            }
                            handler.post(new RowRunnable(activity, cellContainer, headerParams2, 0));
                        }
                    }
                }
                // The grid build returns 0, which onPostExecute also ignores.
                return 0;
        }
    }

    @Override
    public final void onPostExecute(Integer result) {
        switch (action) {
            case 0:
                SelEmpl4absrptDlg dialog = (SelEmpl4absrptDlg) owner;
                // Re-enabled whether or not the file was written.
                dialog.setControlsEnabled(true);
                break;
            default:
                Handler handler = (Handler) target;
                if (handler != null) {
                    // Posted after every runnable that doInBackground queued on this Handler, so
                    // it runs once the whole grid is in place.
                    handler.post(new PostRunnable(this, 1));
                }
        }
    }
}
