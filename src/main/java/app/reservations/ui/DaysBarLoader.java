/*
 * Builds a bar of several days on a background thread: one column per day with a date button and a
 * row of employee labels, plus one appointment container per shown employee, or one placeholder
 * container when the weekday is not in the configured day list. Only mode 3 does any work. It
 * first waits for ReservationUtil's state to reach at least 1, then, holding the DayViewHelper
 * class lock, resets DayViewHelper's static lists and fills them as views are made. Views are
 * created here but attached by runnables posted to the handler, and onPostExecute posts a final
 * DeferredAction.
 */
package app.reservations.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.view.View;
import android.view.Gravity;
import android.content.Context;

import app.reservations.ui.DeferredAction;
import app.reservations.ui.ConfigStore;
import gmin.app.reservations.ts.free.R;

import app.reservations.ui.DelayedResultTask;
import app.reservations.ui.HourLabelUpdater;
import app.reservations.ui.CustomerItemView;


import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public final class DaysBarLoader extends AsyncTask<Void, Void, Integer> {
    /**
     * doInBackground reads all of these fields without checks, so they must be assigned before
     * execute.
     */
    public Activity activity;
    public Handler handler;
    public DatabaseHelper databaseHelper;
    public ConfigStore configStore;
    /**
     * -1 shows every employee; any other value keeps only the employee with that id.
     */
    public long employeeId;
    /**
     * Start date of the bar. It is passed straight into Calendar, so month is zero-based.
     */
    public int year;
    public int month;
    public int day;
    /**
     * Only the value 3 makes doInBackground build anything; any other value returns at once.
     */
    public int mode;

    @Override
    public final void onPostExecute(Integer result) { this.handler.post(new DeferredAction(23, this)); }
    @Override
    public final void onPreExecute() {}
    @Override
    public final Integer doInBackground(Void... voids) {
        if (this.mode == 3) {
            long startTime = System.currentTimeMillis();
            // waits up to two seconds for the state to reach 1
            do {
                // The loop re-reads the state without sleeping. If the state stays below 1 for
                // more than 2000 ms, the method falls through and returns 1 without building
                // anything.
                if (ReservationUtil.getState() >= 1) {
                    // This state value is passed unchanged to every populateDayAppointments call
                    // below.
                    int state = ReservationUtil.getState();
                    System.currentTimeMillis();
                    Activity activity = this.activity;
                    DatabaseHelper databaseHelper = this.databaseHelper;
                    ConfigStore configStore = this.configStore;
                    Handler handler = this.handler;
                    int startYear = this.year;
                    int startMonth = this.month;
                    int startDay = this.day;
                    long filterEmployeeId = this.employeeId;
                    // DayViewHelper's static lists, counters and selection are cleared and
                    // refilled while this lock is held, so other code that takes the same lock
                    // never sees a half-built bar.
                    synchronized (DayViewHelper.class) {
                        SystemClock.elapsedRealtime();
                        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
                        // Most pixel sizes below are divided by this factor, which defaults to 1.0
                        // when the preference is unset; a value of 2.0 halves widths, heights and
                        // margins.
                        float scaleDivider = sharedPreferences.getFloat(activity.getString(R.string.shPref_scaleDivider), 1.0f);
                        // These are cleared first so that columns and rows from an earlier build
                        // are not mixed into this one.
                        DayViewHelper.columnWidths.clear();
                        DayViewHelper.columnIndex = 0;
                        DayViewHelper.emptyColumnCount = 0;
                        int[] coords = new int[2];
                        DayViewHelper.employeeRows.clear();
                        DayViewHelper.dayRows.clear();
                        String value = configStore.getValue(activity.getString(R.string.app_cfg_param_view_days));
                        // The view-days setting must parse to 1–32, or the method returns before
                        // any view is made. A non-numeric setting throws NumberFormatException
                        // here.
                        if (Integer.parseInt(value) < 1 || Integer.parseInt(value) > 32) {
                            return 1;
                        } else {
                            HashMap colorMap = AppDataUtils.buildColorMap(activity, databaseHelper);
                            HashMap groupNames = AppDataUtils.buildGroupNameMap(activity, databaseHelper);
                            final ArrayList<PendingUpdate> employees = ReservationUtil.loadEmployees(filterEmployeeId, activity, databaseHelper);
                            // Today's date is read before the calendar is moved, so each day
                            // button can be checked against it.
                            Calendar instance = Calendar.getInstance();
                            int todayYear = instance.get(1);
                            int todayMonth = instance.get(2);
                            int todayDay = instance.get(5);
                            // The calendar goes to the start day at 00:00:01, is advanced by the
                            // day count to get the end of the absence range, and is moved back,
                            // leaving it on the start day for the loop. For a start of 10 March
                            // and 7 days, the range runs from 10 March 00:00:01 to 17 March
                            // 00:00:01.
                            instance.set(1, startYear);
                            instance.set(2, startMonth);
                            instance.set(5, startDay);
                            instance.set(11, 0);
                            instance.set(12, 0);
                            instance.set(13, 1);
                            long timeInMillis = instance.getTimeInMillis();
                            instance.add(5, Integer.parseInt(value));
                            long endTimeInMillis = instance.getTimeInMillis();
                            instance.add(5, Integer.parseInt(value) * (-1));
                            ArrayList<ContentValues> absenceDays = AppDataUtils.loadAbsenceDays(-9999L, timeInMillis, endTimeInMillis, activity, databaseHelper);
                            final ArrayList<ContentValues> dayPeriods = AppDataUtils.loadDayPeriods(activity, databaseHelper);
                            // relativeLayout is paired below with each day's header column, and
                            // linearLayout with each appointment container.
                            final RelativeLayout relativeLayout = (RelativeLayout) activity.findViewById(R.id.days_header);
                            final LinearLayout linearLayout = (LinearLayout) activity.findViewById(R.id.days_container);
                            linearLayout.addOnLayoutChangeListener(new LayoutChangeListener(relativeLayout, activity, scaleDivider, coords, handler));
                            handler.post(new DelayedResultTask(16, linearLayout, relativeLayout));
                            // Column width is the preferred percentage of the scaled minimum item
                            // width. For example, a minimum of 100 px, a divider of 2 and 80
                            // percent give 100 / 2 = 50, then 0.8 × 50 = 40 px.
                            float itemMinWidth = activity.getResources().getDimensionPixelSize(R.dimen.appointment_item_btn_minWidth) / scaleDivider;
                            int columnWidth = (int) ((((float) sharedPreferences.getInt(activity.getString(R.string.shPref_columnWidthPercent), 100)) / 100.0f) * itemMinWidth);
                            int itemMarginLeft = (int) (activity.getResources().getDimensionPixelSize(R.dimen.calView_reserv_btn_marginLeft) / scaleDivider);
                            String showDays = configStore.getValue(activity.getString(R.string.app_cfg_param_show_days));
                            int dateBtnHeight = (int) (activity.getResources().getDimensionPixelSize(R.dimen.date_btn_minHeight) / scaleDivider);
                            // One params object is shared by every employee label and placeholder:
                            // 120 px wide, the scaled date-button height tall, with scaled top and
                            // bottom margins.
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(120, dateBtnHeight);
                            layoutParams.setMargins(0, (int) (activity.getResources().getDimensionPixelSize(R.dimen.appointment_btn_margin) / scaleDivider), 0, (int) (activity.getResources().getDimensionPixelSize(R.dimen.appointment_btn_margin) / scaleDivider));
                            handler.post(new PaddingUpdater(activity, scaleDivider, layoutParams));
                            DayViewHelper.appointmentCounter = 0;
                            int firstYear = instance.get(1);
                            int firstMonth = instance.get(2);
                            int firstDay = instance.get(5);
                            // The initial selection points at the first day shown, with no
                            // employee selected (-1).
                            SelectedDay slot = new SelectedDay();
                            slot.year = firstYear;
                            slot.month = firstMonth;
                            slot.day = firstDay;
                            DayViewHelper.selectedSlot = slot;
                            DayViewHelper.selectedEmployeeId = -1L;
                            int dayIndex = 0;
                            // One pass per day. The calendar is advanced one day at the end of
                            // each pass, so every read of instance inside a pass refers to that
                            // pass's day.
                            while (dayIndex < Integer.parseInt(value)) {
                                boolean workDay = false;
                                // A null show-days setting, or one with no digit, leaves every day
                                // as a non-work day with a placeholder.
                                if (showDays != null && showDays.matches(".*[0-9].*")) {
                                    for (String str : showDays.split(",")) {
                                        // Setting values run 1–7 with 7 mapped to 0, and then 1 is
                                        // added to match Calendar.DAY_OF_WEEK. So "1" gives 2
                                        // (Monday) and "7" gives 1 (Sunday), and "1,2,3,4,5"
                                        // selects Monday to Friday. Any entry that is not an
                                        // integer throws NumberFormatException.
                                        int weekDay = (Integer.parseInt(str.trim()) == 7 ? 0 : Integer.parseInt(str.trim())) + 1;
                                        if (weekDay == instance.get(7)) {
                                            workDay = true;
                                            break;
                                        }
                                    }
                                }
                                // Each day column starts INVISIBLE and gets id 2000 + dayIndex,
                                // and its holder is recorded in dayRows in day order.
                                LinearLayout dayLayout = new LinearLayout(activity);
                                dayLayout.setVisibility(View.INVISIBLE);
                                HourRowHolder holder = new HourRowHolder();
                                holder.layout = dayLayout;
                                DayViewHelper.dayRows.add(holder);
                                dayLayout.setId(2000 + dayIndex);
                                ViewGroup.MarginLayoutParams dayLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                dayLayoutParams.setMargins(0, 0, 0, 0);
                                dayLayout.setLayoutParams(dayLayoutParams);
                                dayLayout.setOrientation(LinearLayout.VERTICAL);
                                dayLayout.setPadding(0, 0, 0, 0);
                                LinearLayout employeesRow = new LinearLayout(activity);
                                ViewGroup.MarginLayoutParams rowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                rowLayoutParams.setMargins(0, 0, 0, 0);
                                employeesRow.setLayoutParams(rowLayoutParams);
                                employeesRow.setOrientation(LinearLayout.HORIZONTAL);
                                employeesRow.setPadding(0, 0, 0, 0);
                                // Short name from the locale's abbreviated weekday: its first
                                // letter upper-cased plus its second letter lower-cased, so "Mon"
                                // becomes "Mo". Only the first calendar argument is used by the
                                // format.
                                String dayName = String.format(Locale.getDefault(), "%ta", instance, instance).substring(0, 1).toUpperCase();
                                if (String.format(Locale.getDefault(), "%ta", instance, instance).length() > 1) {
                                    dayName = dayName + String.format(Locale.getDefault(), "%ta", instance, instance).substring(1, 2).toLowerCase();
                                }
                                // The date is compared field by field, so the time of day set on
                                // the calendar does not matter.
                                boolean isToday = instance.get(1) == todayYear && instance.get(2) == todayMonth && instance.get(5) == todayDay;
                                if (instance.get(1) == startYear && instance.get(2) == startMonth) {
                                    instance.get(5);
                                }
                                int btnYear = instance.get(1);
                                int btnMonth = instance.get(2);
                                int btnDay = instance.get(5);
                                int btnDayOfWeek = instance.get(7);
                                DayButton dayButtonView = new DayButton(activity);
                                dayButtonView.year = btnYear;
                                dayButtonView.month = btnMonth;
                                dayButtonView.day = btnDay;
                                dayButtonView.dayOfWeek = btnDayOfWeek;
                                dayButtonView.workDay = workDay;
                                dayButtonView.setTextAppearance(R.style.dataForm_labelStyle);
                                // At a divider of exactly 1.0 the text is enlarged slightly (size
                                // / 0.97). Otherwise it is divided by divider × 0.85, so 30 px at
                                // a divider of 2 becomes 30 / 1.7 = 17 px. Unit 0 means pixels.
                                int scaleCompare = scaleDivider > 1.0f ? 1 : (scaleDivider == 1.0f ? 0 : -1);
                                if (scaleCompare == 0) {
                                    dayButtonView.setTextSize(0, (int) (dayButtonView.getTextSize() / (scaleDivider * 0.97d)));
                                } else {
                                    dayButtonView.setTextSize(0, (int) (dayButtonView.getTextSize() / (scaleDivider * 0.85d)));
                                }
                                dayButtonView.setGravity(Gravity.CENTER);
                                dayButtonView.setPadding(activity.getResources().getDimensionPixelSize(R.dimen.calView_reserv_btn_marginLeft), 0, activity.getResources().getDimensionPixelSize(R.dimen.calView_reserv_btn_marginLeft), 0);
                                dayButtonView.setSingleLine();
                                dayButtonView.setMaxLines(1);
                                // Produces text such as "Mo  5 Jan": day of month without a
                                // leading zero, then the abbreviated month.
                                dayButtonView.setText(dayName + "  " + String.format(Locale.getDefault(), "%te %tb", instance, instance));
                                dayButtonView.setSingleLine();
                                dayButtonView.setEllipsize(TextUtils.TruncateAt.END);
                                dayButtonView.setContentDescription("weekDayBtn" + dayIndex);
                                // Calendar.DAY_OF_WEEK 1 is Sunday, which gets its own background
                                // attribute.
                                if (instance.get(7) == 1) {
                                    dayButtonView.setBackgroundResource(AppDataUtils.getThemeResourceId(activity, R.attr.calDaysBarDay7Btn));
                                } else {
                                    dayButtonView.setBackgroundResource(AppDataUtils.getThemeResourceId(activity, R.attr.calDaysBarDayBtn));
                                }
                                if (isToday) {
                                    dayButtonView.setTextColor(AppDataUtils.getThemeColor(activity, R.attr.mainCalDaysBarDayBtnTodayTextColor));
                                } else {
                                    dayButtonView.setTextColor(AppDataUtils.getThemeColor(activity, R.attr.mainCalDaysBarDayBtnTextColor));
                                }
                                // Non-work days get their click listener here, while work days get
                                // theirs inside the per-employee loop further down.
                                if (!workDay) {
                                    dayButtonView.setOnClickListener(new DayButtonClickListener(relativeLayout, activity, linearLayout, databaseHelper, configStore, handler, Integer.parseInt(value), filterEmployeeId));
                                }
                                ViewGroup.MarginLayoutParams headerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                headerParams.setMargins(0, 0, 0, 0);
                                ViewGroup.MarginLayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                rowParams.setMargins(0, 0, 0, 0);
                                LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                // The button keeps its full minimum height unless the divider is
                                // above 1. For example, 60 px at a divider of 2 becomes 60 / 1.5 =
                                // 40 px.
                                int dateBtnMinHeight = activity.getResources().getDimensionPixelSize(R.dimen.date_btn_minHeight);
                                buttonParams.height = dateBtnMinHeight;
                                if (scaleDivider > 1.0f) {
                                    buttonParams.height = (int) (dateBtnMinHeight / (scaleDivider * 0.75f));
                                }
                                buttonParams.setMargins(0, 0, 0, 0);
                                boolean separatorAdded;
                                // Only the first day's row starts with a leading separator, so
                                // separators stay single between adjoining days.
                                if (dayIndex == 0) {
                                    DayViewHelper.addVerticalSeparator(activity, employeesRow);
                                    separatorAdded = true;
                                } else {
                                    separatorAdded = false;
                                }
                                if (!workDay) {
                                    // placeholder label for a day that is not shown as a working day
                                    CustomerItemView customerItemView = new CustomerItemView(activity, -1L);
                                    customerItemView.setTextAppearance(R.style.dataForm_labelStyle);
                                    customerItemView.setClickable(true);
                                    customerItemView.setGravity(Gravity.CENTER);
                                    customerItemView.setPadding(activity.getResources().getDimensionPixelSize(R.dimen.calView_hour_btn_paddingRight), 0, activity.getResources().getDimensionPixelSize(R.dimen.calView_hour_btn_paddingRight), 0);
                                    if (scaleDivider > 1.0f) {
                                        customerItemView.setTextSize(0, (int) (customerItemView.getTextSize() / (scaleDivider * 0.75)));
                                    }
                                    customerItemView.setText(" - ");
                                    customerItemView.setTextScaleX(2.0f);
                                    customerItemView.setBackgroundResource(AppDataUtils.getThemeResourceId(activity, R.attr.calDaysBarDayBtn));
                                    customerItemView.setClickable(false);
                                    customerItemView.setTextColor(activity.getResources().getColor(R.color.oos_day_label_textColor));
                                    customerItemView.setSingleLine();
                                    customerItemView.setEllipsize(TextUtils.TruncateAt.END);
                                    // The placeholder uses the shared 120 px params and is
                                    // followed by a separator, like every employee label.
                                    employeesRow.addView(customerItemView, layoutParams);
                                    DayViewHelper.addVerticalSeparator(activity, employeesRow);
                                    separatorAdded = true;
                                } else {
                                    // Labels follow the order returned by loadEmployees, and the
                                    // filter drops all but the matching employee unless it is -1.
                                    for (int index = 0; index < employees.size(); index++) {
                                        if (filterEmployeeId == -1 || filterEmployeeId == employees.get(index).id) {
                                            final PendingUpdate pendingUpdate = employees.get(index);
                                            // When no day periods exist at all, no employee labels
                                            // are added for the day, but its appointment
                                            // containers are still built below.
                                            if (dayPeriods.size() != 0) {
                                                // The search stops at the first period that matches
                                                // both this employee's id and the current weekday.
                                                Iterator<ContentValues> it = dayPeriods.iterator();
                                                while (it.hasNext()) {
                                                    ContentValues next = it.next();
                                                    if (pendingUpdate.id == next.getAsLong(activity.getString(R.string.tc_dp_employee_id)).longValue() && instance.get(7) == next.getAsInteger(activity.getString(R.string.tc_dp_calendar_day)).intValue()) {
                                                        // the enabled flag is read but does not change the label
                                                        next.getAsInteger(activity.getString(R.string.tc_dp_day_enabled)).intValue();
                                                        break;
                                                    }
                                                }
                                                AppDataUtils.isAbsentOn(activity, absenceDays, employees.get(index).id, instance.get(1), instance.get(2), instance.get(5));
                                                final CustomerItemView customerItemView = new CustomerItemView(activity, pendingUpdate.id);
                                                customerItemView.setTextAppearance(R.style.dataForm_labelStyle);
                                                customerItemView.setBackgroundResource(AppDataUtils.getThemeResourceId(activity, R.attr.calDaysBarDayBtn));
                                                customerItemView.setClickable(true);
                                                customerItemView.setGravity(Gravity.CENTER);
                                                customerItemView.setPadding(activity.getResources().getDimensionPixelSize(R.dimen.calView_hour_btn_paddingRight), 0, activity.getResources().getDimensionPixelSize(R.dimen.calView_hour_btn_paddingRight), 0);
                                                if (scaleDivider > 1.0f) {
                                                    customerItemView.setTextSize(0, (int) (customerItemView.getTextSize() / (scaleDivider * 0.75)));
                                                }
                                                // The name is looked up in the database once per
                                                // employee per shown day.
                                                String employeeName = ReservationUtil.getEmployeeName(pendingUpdate.id, activity, databaseHelper);
                                                customerItemView.setText(employeeName);
                                                // The icon size steps down as the divider grows: at
                                                // 2.0 and above the smallest icon is used, from 1.5
                                                // a medium one, and below that the full-size one.
                                                if (scaleDivider >= 2.0f) {
                                                    customerItemView.setCompoundDrawablesWithIntrinsicBounds(AppDataUtils.getThemeResourceId(activity, R.attr.ic_work_station_ss), 0, 0, 0);
                                                } else if (scaleDivider >= 1.5f) {
                                                    customerItemView.setCompoundDrawablesWithIntrinsicBounds(AppDataUtils.getThemeResourceId(activity, R.attr.ic_work_station_s), 0, 0, 0);
                                                } else {
                                                    customerItemView.setCompoundDrawablesWithIntrinsicBounds(AppDataUtils.getThemeResourceId(activity, R.attr.ic_work_station), 0, 0, 0);
                                                }
                                                customerItemView.setTextColor(AppDataUtils.getThemeColor(activity, R.attr.mainCalDaysBarDayBtnTextColor));
                                                customerItemView.setSingleLine();
                                                customerItemView.setEllipsize(TextUtils.TruncateAt.END);
                                                employeesRow.addView(customerItemView, layoutParams);
                                                // The date is copied now because the calendar moves
                                                // on to the next day at the end of this pass.
                                                int itemYear = instance.get(1);
                                                int itemMonth = instance.get(2);
                                                int itemDay = instance.get(5);
                                                customerItemView.year = itemYear;
                                                customerItemView.month = itemMonth;
                                                customerItemView.day = itemDay;
                                                // The long-click listener gets the employee record
                                                // and the name already shown.
                                                customerItemView.setOnLongClickListener(new EmployeeLongClickListener(activity, pendingUpdate, employeeName));
                                                DayViewHelper.addVerticalSeparator(activity, employeesRow);
                                                separatorAdded = true;
                                            }
                                        }
                                    }
                                }
                                // Only a right margin separates the date button from the next
                                // day's column.
                                buttonParams.leftMargin = 0;
                                buttonParams.rightMargin = activity.getResources().getDimensionPixelSize(R.dimen.appointment_btn_margin);
                                // The button goes above the label row because the day column is
                                // vertical.
                                dayLayout.addView(dayButtonView, buttonParams);
                                dayLayout.addView(employeesRow, rowParams);
                                // The header column is handed to the handler rather than attached
                                // from this background thread.
                                handler.post(new HourLabelUpdater(relativeLayout, dayLayout, headerParams, 15));
                                // A non-work day gets a single container with employee id -2 and
                                // id 2200 + dayIndex, and it is always recorded in employeeRows.
                                if (!workDay) {
                                    int layoutYear = instance.get(1);
                                    int layoutMonth = instance.get(2);
                                    int layoutDay = instance.get(5);
                                    EmployeeDayLinearLayout employeeDayLinearLayout = new EmployeeDayLinearLayout(activity, -2L, layoutYear, layoutMonth, layoutDay, workDay);
                                    employeeDayLinearLayout.setId(2200 + dayIndex);
                                    DayViewHelper.employeeRows.add(employeeDayLinearLayout);
                                    employeeDayLinearLayout.setOnTouchListener(new HourGridTouchListener(activity, 1));
                                    employeeDayLinearLayout.setOnLongClickListener(new AppointmentLongClickListener(activity, 0));
                                    // The returned column count sets the container width below.
                                    int columns = DayViewHelper.populateDayAppointments(activity, databaseHelper, configStore, colorMap, groupNames, absenceDays, dayPeriods, -2L, employeeDayLinearLayout, instance.get(1), instance.get(2), instance.get(5), instance.get(7), state, separatorAdded);
                                    float oosMinWidth = activity.getResources().getDimensionPixelSize(R.dimen.oos_date_btn_minWidth) / scaleDivider;
                                    int containerWidth = (int) ((((float) sharedPreferences.getInt(activity.getString(R.string.shPref_columnWidthPercent), 100)) / 100.0f) * oosMinWidth);
                                    // With columns, the width is (column width + left margin) ×
                                    // columns; for 40 px, 5 px and 3 columns that is 135 px.
                                    // Without columns it falls back to the percentage of the
                                    // scaled out-of-schedule minimum width. The separator width
                                    // and twice the side margin are added on top.
                                    if (columns > 0) {
                                        containerWidth = (columnWidth + itemMarginLeft) * columns;
                                    }
                                    int widthWithSeparator = containerWidth + activity.getResources().getDimensionPixelSize(R.dimen.calEmployeeSepVline_width);
                                    LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams((activity.getResources().getDimensionPixelSize(R.dimen.calSepVline_marginLR) * 2) + widthWithSeparator, -1);
                                    // The closing separator is appended after
                                    // populateDayAppointments has filled the container.
                                    DayViewHelper.addVerticalSeparator(activity, employeeDayLinearLayout);
                                    handler.post(new HourLabelUpdater(linearLayout, employeeDayLinearLayout, containerParams, 14));
                                } else {
                                    // A work day gets one container per shown employee, all with
                                    // the same id, 2200 + dayIndex.
                                    for (int index = 0; index < employees.size(); index++) {
                                        if (filterEmployeeId == -1 || filterEmployeeId == employees.get(index).id) {
                                            final PendingUpdate pendingUpdate = employees.get(index);
                                            long id = pendingUpdate.id;
                                            int layoutYear = instance.get(1);
                                            int layoutMonth = instance.get(2);
                                            int layoutDay = instance.get(5);
                                            EmployeeDayLinearLayout employeeDayLinearLayout = new EmployeeDayLinearLayout(activity, id, layoutYear, layoutMonth, layoutDay, workDay);
                                            employeeDayLinearLayout.setId(2200 + dayIndex);
                                            // Only the container built at list position 0 is
                                            // recorded in employeeRows.
                                            if (index == 0) {
                                                DayViewHelper.employeeRows.add(employeeDayLinearLayout);
                                            }
                                            employeeDayLinearLayout.setBackgroundColor(activity.getResources().getColor(R.color.day_container_bgColor));
                                            boolean firstEmployee = index == 0;
                                            // Here the first-employee flag is passed in the
                                            // position where the non-work branch passes
                                            // separatorAdded.
                                            int columns = DayViewHelper.populateDayAppointments(activity, databaseHelper, configStore, colorMap, groupNames, absenceDays, dayPeriods, pendingUpdate.id, employeeDayLinearLayout, instance.get(1), instance.get(2), instance.get(5), instance.get(7), state, firstEmployee);
                                            handler.post(new DelayedResultTask(14, linearLayout, employeeDayLinearLayout));
                                            // Only an empty container gets an explicit minimum
                                            // width, computed the same way as the placeholder
                                            // fallback and including the separator and both side
                                            // margins.
                                            if (columns == 0) {
                                                float oosMinWidth = activity.getResources().getDimensionPixelSize(R.dimen.oos_date_btn_minWidth) / scaleDivider;
                                                int containerWidth = (int) ((((float) sharedPreferences.getInt(activity.getString(R.string.shPref_columnWidthPercent), 100)) / 100.0f) * oosMinWidth) + activity.getResources().getDimensionPixelSize(R.dimen.calEmployeeSepVline_width);
                                                LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams((activity.getResources().getDimensionPixelSize(R.dimen.calSepVline_marginLR) * 2) + containerWidth, -1);
                                                handler.post(new DelayedResultTask(15, employeeDayLinearLayout, containerParams));
                                            }
                                            if (workDay) {
                                                // These listeners are set again on each employee
                                                // pass, and each set call replaces the previous
                                                // listener on the date button.
                                                dayButtonView.setOnClickListener(new DayButtonClickListener(relativeLayout, activity, linearLayout, databaseHelper, configStore, handler, Integer.parseInt(value), filterEmployeeId));
                                                dayButtonView.setOnLongClickListener(new AppointmentLongClickListener(activity, 1));
                                                employeeDayLinearLayout.setOnTouchListener(new HourGridTouchListener(activity, 0));
                                                employeeDayLinearLayout.setOnLongClickListener(new AppointmentLongClickListener(activity, 2));
                                            }
                                        }
                                    }
                                }
                                dayIndex++;
                                // Calendar.add rolls over months and years, so 31 January plus one
                                // day gives 1 February.
                                instance.add(5, 1);
                            }
                        }
                    }
                    // Returns right after one build; the wait loop never runs a second build.
                    return 1;
                }
            } while (System.currentTimeMillis() - startTime <= 2000);
        }
        return 1;
    }
}
