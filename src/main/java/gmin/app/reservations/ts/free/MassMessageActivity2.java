/*
 * Builds an Android screen for sending one SMS text to a chosen set of recipients, listed in one
 * of four modes (mode codes 1 to 4). onCreate applies the theme and loads the saved text template
 * and date period. It also builds the shared LayoutParams and the main-thread Handler, then opens
 * mode 1. Each show method records its mode, relabels the mode button, clears both row containers
 * and zeroes the message counter. It then builds, for each listed item, a LongKeyCheckBox row
 * keyed by the item's id and a matching label row, and posts both through the Handler. The flag
 * suppressCheck is lowered only while the all_cb box is reset.
 */
package gmin.app.reservations.ts.free;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.reservations.ui.BaseActivity;

import app.reservations.ui.ConfigStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import records.CursorReader;



import app.reservations.ui.AppDataUtils;
import app.reservations.ui.CheckRowShower;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.LongKeyCheckBox;
import app.reservations.ui.MassMessageHolder;
import app.reservations.ui.MessageDispatcher;
import app.reservations.ui.PendingUpdate;
import app.reservations.ui.PhoneActions;
import app.reservations.ui.RowAdder2;
import app.reservations.ui.RowCheckListener;
import app.reservations.ui.ReservationUtil;

/**
 * MassMessageActivity2 — массовая рассылка SMS.
 *
 * <p>Режимы выбора получателей:
 * <ul>
 *   <li>{@code 1} — по группам ({@code showCuGroups})</li>
 *   <li>{@code 2} — по группам бронирований ({@code showRsvGroups})</li>
 *   <li>{@code 3} — по датам бронирований ({@code showRsvDates})</li>
 *   <li>{@code 4} — по рабочим станциям ({@code showWorkStations})</li>
 * </ul>
 */
public class MassMessageActivity2 extends BaseActivity {

    /**
     * Points at this instance so the static show methods can reach it through activity.self and
     * pass it as a Context.
     */
    public final MassMessageActivity2 self = this;

    public ConfigStore settings = null;

    public DatabaseHelper dbHelper = null;
    public ContentValues config = null;

    public Handler handler = null;

    /**
     * Raw-typed list. The show methods declare their own local lists instead of using it.
     */
    public final ArrayList items = new ArrayList();

    /**
     * Static, so every instance shares these colors and the last onCreate to run sets them. Only
     * showRsvDates reads them, when it colors the reservation rows.
     */
    public static int rsvDateColor = 0, rsvTimeColor = 0, rsvEmployeeColor = 0, personsColor = 0, noteColor = 0;

    /**
     * Момент начала периода получения бронирований
     */
    public long fromMillis = -1;

    /**
     * Момент окончания периода получения бронирований
     */
    public long toMillis = -1;
    public final int startStep = 1;
    /**
     * Stays -1 until the first show method runs, and updateModeButton switches on it.
     */
    public int mode = -1;
    public Integer cachedId = null;

    /**
     * Built once in onCreate before the first show method runs. The show methods pass these
     * objects to addView on every row, so all rows share the same instances.
     */
    public LinearLayout.LayoutParams rowParams = null, fillParams = null, inputParams = null, wideParams = null;
    public LinearLayout.LayoutParams checkParams = null, colorBoxParams = null, buttonParams = null;

    /**
     * True at rest; each show method makes it false only while it resets all_cb programmatically.
     */
    public boolean suppressCheck=true;

    public final MessageDispatcher pendingAction = new MessageDispatcher(10, this);

    public boolean ready = true;

    /**
     * Lists customer groups whose available flag is non-zero, one selectable row per group, keyed
     * by the group id. showRsvGroups builds the same rows, but it shows the date controls where
     * this method hides them, and it passes different selector codes to the listener, the row
     * adders and CheckRowShower.
     */
    public final void showCuGroups() {
        // The mode is set before updateModeButton so that the button shows the label and icon for
        // the group mode.
        mode = 1;

        updateModeButton();
        ((RelativeLayout) findViewById(R.id.allCboxRow_ll)).setVisibility(View.GONE);

        // Both row containers are emptied first, so rows from the previous mode do not stay on
        // screen beside the new ones.
        LinearLayout ll = (LinearLayout) findViewById(R.id.cb_rows_ll);
        ll.removeAllViews();

        ll = (LinearLayout) findViewById(R.id.text_rows_ll);
        ll.removeAllViews();

        // Group lists do not depend on the date period, so this mode hides the period controls
        // that the other three modes show.
        ll = (LinearLayout) findViewById(R.id.set_dates_ll);
        ll.setVisibility(View.GONE);

        ((TextView) findViewById(R.id.msgsnum_tv)).setText("0");


        // A null list returns here, so mode, button and cleared containers are already updated but
        // all_cb is not reset.
        ArrayList<PendingUpdate> list = AppDataUtils.loadCugrpGroups(self, dbHelper);
        if (list == null)
            return;
        // The checkbox drawable is resolved once from the theme and reused for every row's
        // checkboxes.
        int drawable = AppDataUtils.getThemeResourceId(self, R.attr.cb_custom);

        for (final PendingUpdate cu : list) {
            ContentValues userData = cu.values;
            long grpId = cu.id;
            // Groups whose available flag reads 0 get no row, but they still count toward
            // list.size() below.
            if (CursorReader.getInt(this, R.string.tc_cugrp_available, userData) != 0) {
                final int constId =
                        userData.getAsInteger(self.getString(R.string.tc_cugrp_const_id));
                final String strName = userData.getAsString(self.getString(R.string.tc_cugrp_name));

                TextView tv = new TextView(self);
                tv.setTextAppearance(R.style.dataForm_labelStyle);
                // Preferences and text color are read again on each pass; each pass reads the same
                // package-private preferences file.
                SharedPreferences prefs = getSharedPreferences(self.getPackageName(), Context.MODE_PRIVATE);
                int txtColor = AppDataUtils.getGroupTextColor(self, prefs);
                tv.setTextColor(txtColor);
                tv.setText(strName);
                tv.setMaxLines(1);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setGravity(Gravity.CENTER);
                // Each label gets the background that AppDataUtils builds for this group id, so a
                // group keeps its own look in every mode that shows it.
                tv.setBackground(AppDataUtils.createGroupDrawable(grpId, self, dbHelper));
                tv.setPadding(self.getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight),
                        self.getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin),
                        self.getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight),
                        self.getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin)
                );

                // The LongKeyCheckBox carries the group id, which lets the code that reacts to a
                // check find out which group was picked.
                CompoundButton cb = new LongKeyCheckBox(self, grpId);

                cb.setButtonDrawable(drawable);
                cb.setOnCheckedChangeListener(new RowCheckListener(this, 4));

                // This second checkbox is 1 pixel wide and gets the theme drawable. It sits at the
                // start of the label row, so the label row lines up with the checkbox row.
                CheckBox ct = new CheckBox(self);
                ct.setButtonDrawable(drawable);
                ct.setWidth(1);
                ct.setBackgroundColor(0x112233);

                // The checkbox row wraps its content and is padded by dialog_layout_margin on the
                // left and the right only.
                LinearLayout rowLayout = new LinearLayout(self);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                rowLayout.setLayoutParams(params);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                rowLayout.setPadding(getResources()
                                .getDimensionPixelSize(R.dimen.dialog_layout_margin), 0,
                        getResources()
                                .getDimensionPixelSize(R.dimen.dialog_layout_margin), 0);
                rowLayout.addView(cb, buttonParams);

                final int finalM = 0;
                // Rows are added through handler.post, not at once, so they appear only after this
                // method returns to the main looper.
                handler.post(new RowAdder2(this, rowLayout, 7));

                LinearLayout ll2 = new LinearLayout(self);
                ll2.setOrientation(LinearLayout.HORIZONTAL);
                ll2.addView(ct, checkParams);
                ll2.addView(tv, fillParams);
                ll2.setPadding(0, 0, 0, 0);

                // The label row is posted after its checkbox row. The Handler runs posts in order,
                // so the two rows of one group are always added in step.
                handler.post(new RowAdder2(this, ll2, finalM));
            }
        }
        // CheckRowShower is posted after every row runnable, so it runs only once all rows have
        // been added. An empty list posts nothing.
        if (list.size() > 0) {
            Runnable r = new CheckRowShower(this, 0);
            handler.post(r);
        }
        // Resetting all_cb goes through its RowCheckListener while suppressCheck is false. This
        // runs before any posted row is added.
        suppressCheck = false;
        ((CheckBox) self.findViewById(R.id.all_cb)).setChecked(false);
        suppressCheck = true;
    }

    /**
     * The same group listing as showCuGroups, but static and working on the given activity. Here
     * the period controls are made visible, and the checkbox rows use listener code 1.
     */
    public static void showRsvGroups(MassMessageActivity2 activity) {
        activity.mode = 2;
        activity.updateModeButton();
        ((RelativeLayout) activity.findViewById(R.id.allCboxRow_ll)).setVisibility(View.GONE);

        LinearLayout ll = (LinearLayout) activity.findViewById(R.id.cb_rows_ll);
        ll.removeAllViews();

        ll = (LinearLayout) activity.findViewById(R.id.text_rows_ll);
        ll.removeAllViews();

        ll = (LinearLayout) activity.findViewById(R.id.set_dates_ll);
        // Unlike mode 1, this mode leaves the from/to period buttons visible.
        ll.setVisibility(View.VISIBLE);

        ((TextView) activity.findViewById(R.id.msgsnum_tv)).setText("0");

        // From here on, self is the same instance as activity. It is used only as a Context and
        // for view lookups.
        MassMessageActivity2 self = activity.self;
        ArrayList<PendingUpdate> list = AppDataUtils.loadCugrpGroups(self, activity.dbHelper);
        if (list == null)
            return;
        int drawable = AppDataUtils.getThemeResourceId(self, R.attr.cb_custom);

        for (final PendingUpdate cu : list) {
            ContentValues userData = cu.values;
            long grpId = cu.id;

            if (CursorReader.getInt(activity, R.string.tc_cugrp_available, userData) != 0) {
                final int constId =
                        userData.getAsInteger(self.getString(R.string.tc_cugrp_const_id));
                final String strName = userData.getAsString(self.getString(R.string.tc_cugrp_name));

                TextView tv = new TextView(self);
                tv.setTextAppearance(R.style.dataForm_labelStyle);
                SharedPreferences prefs = activity.getSharedPreferences(self.getPackageName(), Context.MODE_PRIVATE);
                int txtColor = AppDataUtils.getGroupTextColor(self, prefs);
                tv.setTextColor(txtColor);
                tv.setText(strName);
                tv.setMaxLines(1);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setGravity(Gravity.CENTER);

                tv.setBackground(AppDataUtils.createGroupDrawable(grpId, self, activity.dbHelper));
                tv.setPadding(self.getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight),
                        self.getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin),
                        self.getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight),
                        self.getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin)
                );

                CompoundButton cb = new LongKeyCheckBox(self, grpId);

                cb.setButtonDrawable(drawable);
                cb.setOnCheckedChangeListener(new RowCheckListener(activity, 1));

                CheckBox ct = new CheckBox(self);
                ct.setButtonDrawable(drawable);
                ct.setWidth(1);
                ct.setBackgroundColor(0x112233);

                LinearLayout rowLayout = new LinearLayout(self);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                rowLayout.setLayoutParams(params);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                rowLayout.setPadding(activity.getResources()
                                .getDimensionPixelSize(R.dimen.dialog_layout_margin), 0,
                        activity.getResources()
                                .getDimensionPixelSize(R.dimen.dialog_layout_margin), 0);
                rowLayout.addView(cb, activity.buttonParams);

                // Codes 3 and 4 are the RowAdder2 selectors for this mode's checkbox and label
                // rows. The other modes use their own pairs.
                activity.handler.post(new RowAdder2(activity, rowLayout, 3));


                LinearLayout ll2 = new LinearLayout(self);
                ll2.setOrientation(LinearLayout.HORIZONTAL);
                ll2.addView(ct, activity.checkParams);
                ll2.addView(tv, activity.fillParams);
                ll2.setPadding(0, 0, 0, 0);

                activity.handler.post(new RowAdder2(activity, ll2, 4));
            }
        }
        if (list.size() > 0) {
            // The selector 2 tells CheckRowShower which mode has been filled, and it runs after
            // the rows posted above.
            Runnable r = new CheckRowShower(activity, 2);
            activity.handler.post(r);
        }
        activity.suppressCheck = false;
        ((CheckBox) self.findViewById(R.id.all_cb)).setChecked(false);
        activity.suppressCheck = true;
    }

    /**
     * Lists reservations in the OK state whose day overlaps the saved period. Each row shows a
     * group color box, the date and start time, the duration, the employee, the persons and the
     * note. The checkbox is keyed by the reservation id.
     */
    public static void showRsvDates(MassMessageActivity2 activity) {
        activity.mode = 3;

        activity.updateModeButton();
        ((RelativeLayout) activity.findViewById(R.id.allCboxRow_ll)).setVisibility(View.GONE);

        LinearLayout ll = (LinearLayout) activity.findViewById(R.id.cb_rows_ll);
        ll.removeAllViews();

        ll = (LinearLayout) activity.findViewById(R.id.text_rows_ll);
        ll.removeAllViews();

        ll = (LinearLayout) activity.findViewById(R.id.set_dates_ll);
        ll.setVisibility(View.VISIBLE);

        ((TextView) activity.findViewById(R.id.msgsnum_tv)).setText("0");

        MassMessageActivity2 self = activity.self;
        // The stored period bounds are passed to the query as they are. The loop below applies its
        // own day-based filter as well.
        ArrayList<PendingUpdate> items = ReservationUtil.getReservationsInRange(self, activity.dbHelper, activity.fromMillis, activity.toMillis);

        // The lower limit is 00:00:01 on the day of fromMillis, so the whole first day is included
        // whatever time fromMillis holds.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(activity.fromMillis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 1);
        long fromLim = calendar.getTimeInMillis();

        // The upper limit is 23:58:01 on the day of toMillis. For a period from the 5th to the 7th
        // of a month, the limits run from the 5th at 00:00:01 to the 7th at 23:58:01.
        calendar.setTimeInMillis(activity.toMillis);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 58);
        calendar.set(Calendar.SECOND, 1);
        long toLim = calendar.getTimeInMillis();

        int drawable = AppDataUtils.getThemeResourceId(self, R.attr.cb_custom);

        AppDataUtils.loadCugrpGroups(self, activity.dbHelper);

        // Reservations that are skipped still count toward items.size(), which decides whether
        // CheckRowShower is posted.
        for (PendingUpdate update : items) {
            ContentValues rsvData = update.values;

            // Только бронирования в состоянии APPOINTMENT_STATE_OK
            if (CursorReader.getInt(self, R.string.tc_rsv_state, rsvData)
                    != self.getResources().getInteger(R.integer.APPOINTMENT_STATE_OK))
                continue;

            // The stored month goes straight into Calendar.MONTH, which counts January as 0, so
            // the stored value must follow that count.
            calendar.set(Calendar.YEAR, rsvData.getAsInteger(self.getString(R.string.tc_rsv_year)));
            calendar.set(Calendar.MONTH, rsvData.getAsInteger(self.getString(R.string.tc_rsv_month)));
            calendar.set(Calendar.DAY_OF_MONTH, rsvData.getAsInteger(self.getString(R.string.tc_rsv_day)));
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 1);

            /* Дата-время начала-окончания бронирования */
            long rsvFrom = calendar.getTimeInMillis();

            // rsvFrom is the reservation's day at 00:00:01, not its start hour. Adding the
            // duration makes rsvDuration its day start plus its length. Take a 60-minute
            // reservation on the 4th when the period is the 5th to the 7th. It ends at 01:00:01 on
            // the 4th, which is before the 5th at 00:00:01, so it is skipped. One on the 7th
            // starts at 00:00:01 on the 7th, not after the upper limit, so it is kept.
            calendar.add(Calendar.MINUTE,
                    ReservationUtil.durationMinutes(
                            CursorReader.getInt(self, R.string.tc_rsv_hour, rsvData),
                            CursorReader.getInt(self, R.string.tc_rsv_minute, rsvData),
                            CursorReader.getInt(self, R.string.tc_rsv_end_hour, rsvData),
                            CursorReader.getInt(self, R.string.tc_rsv_end_minute, rsvData)));
            long rsvDuration = calendar.getTimeInMillis();

            // Бронирование вне выбранного периода
            if (rsvDuration < fromLim || rsvFrom > toLim)
                continue;

            // These fields are read only after the state and period checks, so skipped
            // reservations cost no further lookups.
            long rsvId = update.id;
            long empId = rsvData.getAsLong(self.getString(R.string.tc_rsv_emp_id));
            int año = CursorReader.getInt(self, R.string.tc_rsv_year, rsvData);
            int mes = CursorReader.getInt(self, R.string.tc_rsv_month, rsvData);
            int día = CursorReader.getInt(self, R.string.tc_rsv_day, rsvData);
            int hora = CursorReader.getInt(self, R.string.tc_rsv_hour, rsvData);
            int minuto = CursorReader.getInt(self, R.string.tc_rsv_minute, rsvData);
            long grpId = CursorReader.getInt(self, R.string.tc_rsv_grp_id, rsvData);
            String personsIds = rsvData.getAsString(self.getString(R.string.tc_rsv_persons_list));

            // Setting the date again undoes the date shift that the duration add may have caused.
            // The formatted text below shows only the day, the short month name and the year.
            calendar.set(año, mes, día);

            // formatting the date to string
            String dateText = String.format(Locale.getDefault(), "%te %tb %tY", calendar, calendar, calendar);
            // The start time is formatted apart from the date and joined to it with two spaces in
            // a single label.
            String timeText = ReservationUtil.formatTime(activity.getApplicationContext(), hora, minuto);

            TextView dateTextView = new TextView(activity.getApplicationContext());
            dateTextView.setPadding(self.getResources().getDimensionPixelSize(R.dimen.formTextInput_paddingH), 0, 0, 0);
            dateTextView.setTextAppearance(R.style.dataForm_labelStyle);
            String str = dateText + "  " + timeText;
            dateTextView.setText(str);
            dateTextView.setTextColor(rsvDateColor);
            dateTextView.setSingleLine(true);
            dateTextView.setEllipsize(TextUtils.TruncateAt.END);
            dateTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

            // Employee
            TextView employeeName = new TextView(activity.getApplicationContext());
            employeeName.setPadding(self.getResources().getDimensionPixelSize(R.dimen.formTextInput_paddingH), 0, 0, 0);

            employeeName.setTextAppearance(R.style.dataForm_labelStyle);

            employeeName.setTextColor(rsvEmployeeColor);
            employeeName.setSingleLine(true);
            employeeName.setEllipsize(TextUtils.TruncateAt.END);
            employeeName.setGravity(Gravity.CENTER_VERTICAL);

            // The employee name is looked up for each reservation through dbHelper using the
            // stored employee id.
            employeeName.setText(ReservationUtil.getEmployeeName(empId, self, activity.dbHelper));

            // duration
            int deltaMinutes = ReservationUtil.durationMinutes(
                    rsvData.getAsInteger(self.getString(R.string.tc_rsv_hour)),
                    CursorReader.getInt(self, R.string.tc_rsv_minute, rsvData),
                    CursorReader.getInt(self, R.string.tc_rsv_end_hour, rsvData),
                    CursorReader.getInt(self, R.string.tc_rsv_end_minute, rsvData));
            // The same minute count that set the overlap test is formatted here as the duration
            // label.
            String strDuration = ReservationUtil.formatDuration(self, deltaMinutes);

            TextView duration = new TextView(activity.getApplicationContext());
            duration.setPadding(self.getResources().getDimensionPixelSize(R.dimen.formTextInput_paddingH), 0, 0, 0);
            duration.setTextAppearance(R.style.dataForm_labelStyle);
            duration.setText(strDuration);
            duration.setTextColor(rsvTimeColor);
            duration.setSingleLine(true);
            duration.setEllipsize(TextUtils.TruncateAt.END);
            duration.setGravity(Gravity.CENTER_VERTICAL);

                    // Group color label
                    View colorBox = new View(self);
                    // The color box is not clickable, so taps fall through to the row.
                    colorBox.setClickable(false);
                    colorBox.setBackground(AppDataUtils.createGroupDrawable(grpId, self, activity.dbHelper));

                    // Persons
                    String strPersonsNames = "";
                    // A null or empty person list leaves strPersonsNames empty, so no persons
                    // label is added to the row.
                    if (personsIds != null && !personsIds.isEmpty()) {
                        // Ids whose user record cannot be loaded are skipped without taking a
                        // place in the text.
                        ArrayList<Long> pidsList = ReservationUtil.parseIdList(personsIds);
                        for (Long pid : pidsList) {
                            ContentValues userData = AppDataUtils.loadUser(pid, self, activity.dbHelper);
                            if (userData != null) {
                                String surName = userData.getAsString(self.getString(R.string.tc_user_surname));
                                // A surname gets a trailing space only when it is non-empty, so a
                                // user with no surname shows just the first name.
                                if (!surName.isEmpty())
                                    surName += " ";
                                String strName = new StringBuilder(surName).append(userData.getAsString(self.getString(R.string.tc_user_name))).toString();
                                // The first name opens the text with "( " and later names are
                                // joined with ", ". Two users "S1 N1" and "S2 N2" give "( S1 N1,
                                // S2 N2 )" once the closing " )" is added below.
                                if (!strPersonsNames.isEmpty())
                                    strPersonsNames += ", ";
                                else
                                    strPersonsNames += "( ";
                                strPersonsNames += strName;

                                // Once the text passes 100 characters, it is cut to exactly 100,
                                // "..." is added and the loop stops. The result is 103 characters
                                // before " )", and any remaining ids are not looked up.
                                if (strPersonsNames.length() > 100) {
                                    strPersonsNames = strPersonsNames.substring(0, 100);
                                    strPersonsNames += "...";
                                    break;
                                }
                            }
                        }
                        // The closing bracket is added only when at least one name was written, so
                        // brackets always come in pairs.
                        if (!strPersonsNames.isEmpty())
                            strPersonsNames += " )";
                    }

                    // The view is always created, but it is styled and added to the row only when
                    // there is persons text.
                    TextView personTV = new TextView(self.getApplicationContext());

                    if (!strPersonsNames.isEmpty()) {
                        personTV.setPadding(self.getResources()
                                        .getDimensionPixelSize(R.dimen.formTextInput_paddingH), 0,
                                self.getResources()
                                        .getDimensionPixelSize(R.dimen.formTextInput_paddingH), 0);
                        personTV.setGravity(Gravity.CENTER_VERTICAL);
                        personTV.setTextAppearance(R.style.dataForm_labelStyle);
                        personTV.setText(strPersonsNames);
                        personTV.setTextColor(personsColor);
                        personTV.setTypeface(Typeface.DEFAULT, Typeface.NORMAL); // Шрифт
                        personTV.setSingleLine(true);
                        personTV.setEllipsize(TextUtils.TruncateAt.END);
                    }

                    // Note
                    String strNote = rsvData.getAsString(self.getString(R.string.tc_rsv_note)).toString().replace("\n", " ");
                    // Newlines in the note become spaces before truncation, so the single-line
                    // label shows the note on one line. Notes over 100 characters are cut to 100
                    // plus "...".
                    if (strNote.length() > 100) {
                        strNote = strNote.substring(0, 100);
                        strNote += "...";
                    }
                    TextView noteTV = new TextView(self.getApplicationContext());
                    noteTV.setPadding(self.getResources().getDimensionPixelSize(R.dimen.formTextInput_paddingH), 0, self.getResources().getDimensionPixelSize(R.dimen.formTextInput_paddingH), 0);
                    noteTV.setGravity(Gravity.CENTER_VERTICAL);
                    noteTV.setTextAppearance(R.style.dataForm_labelStyle);
                    noteTV.setText(strNote);
                    noteTV.setTextColor(noteColor);
                    noteTV.setTypeface(Typeface.DEFAULT, Typeface.ITALIC); // Шрифт
                    noteTV.setSingleLine(true);
                    noteTV.setEllipsize(TextUtils.TruncateAt.END);

                    // This checkbox is keyed by the reservation id, not a group id, and uses
                    // listener code 2.
                    CompoundButton cb = new LongKeyCheckBox(self, rsvId);

                    cb.setButtonDrawable(drawable);
                    cb.setOnCheckedChangeListener(new RowCheckListener(activity, 2));

                    CheckBox ct = new CheckBox(self);
                    ct.setButtonDrawable(drawable);
                    ct.setWidth(1);
                    ct.setBackgroundColor(0x112233);

                    LinearLayout rowLayout = new LinearLayout(self);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

                    rowLayout.setLayoutParams(params);
                    rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                    rowLayout.setPadding(activity.getResources()
                                    .getDimensionPixelSize(R.dimen.dialog_layout_margin), 0,
                            activity.getResources()
                                    .getDimensionPixelSize(R.dimen.dialog_layout_margin), 0);
                    rowLayout.addView(cb, activity.buttonParams);

                    // Codes 5 and 6 send this mode's checkbox and detail rows through RowAdder2,
                    // posted in that order.
                    activity.handler.post(new RowAdder2(activity, rowLayout, 5));

                    // Detail row order is a 1-pixel spacer, the color box, the date and time, the
                    // duration, the employee, the persons if there are any, and the note.
                    LinearLayout ll2 = new LinearLayout(self);
                    ll2.setOrientation(LinearLayout.HORIZONTAL);
                    ll2.addView(ct, activity.checkParams);
                    ll2.addView(colorBox, activity.colorBoxParams);
                    ll2.addView(dateTextView, activity.rowParams);
                    ll2.addView(duration, activity.rowParams);
                    ll2.addView(employeeName, activity.rowParams);
                    if (!strPersonsNames.isEmpty())
                        ll2.addView(personTV, activity.rowParams);
                    ll2.addView(noteTV, activity.rowParams);
                    ll2.setPadding(0, 0, 0, 0);

                    activity.handler.post(new RowAdder2(activity, ll2, 6));

        }
        // CheckRowShower gets selector 3 and is queued after all the row posts of this call.
        if (items.size() > 0) {
            Runnable r = new CheckRowShower(activity, 3);
            activity.handler.post(r);
        }
        activity.suppressCheck = false;
        ((CheckBox) self.findViewById(R.id.all_cb)).setChecked(false);
        activity.suppressCheck = true;
    }

    /**
     * Lists every employee returned by loadEmployees as a plain name row, keyed by update.id, with
     * listener code 0. The period controls stay visible and there is no filtering or null check on
     * the list.
     */
    public static void showWorkStations(MassMessageActivity2 activity) {
        activity.mode = 4;

        activity.updateModeButton();
        ((RelativeLayout) activity.findViewById(R.id.allCboxRow_ll)).setVisibility(View.GONE);

        LinearLayout ll = (LinearLayout) activity.findViewById(R.id.cb_rows_ll);
        ll.removeAllViews();

        ll = (LinearLayout) activity.findViewById(R.id.text_rows_ll);
        ll.removeAllViews();

        ll = (LinearLayout) activity.findViewById(R.id.set_dates_ll);
        ll.setVisibility(View.VISIBLE);

        ((TextView) activity.findViewById(R.id.msgsnum_tv)).setText("0");

        MassMessageActivity2 self = activity.self;
        ArrayList<PendingUpdate> items = ReservationUtil.loadEmployees(self, activity.dbHelper);

        int drawable = AppDataUtils.getThemeResourceId(self, R.attr.cb_custom);

        for (PendingUpdate update : items) {
            ContentValues saved = update.values;
            String clientName = saved.getAsString(self.getString(R.string.tc_emp_name));

            TextView tv = new TextView(self);
            tv.setTextAppearance(R.style.dataForm_labelStyle);
            // Text is white when the stored index is below 4 and black from 4 up. updateModeButton
            // switches icons only above 4, so index 4 gives black text with the default icons.
            if(AppDataUtils.readStoredIndex(self)<4)
                tv.setTextColor(0xFFFFFFFF);
            else
                tv.setTextColor(0xFF000000);
            tv.setText(clientName);
            tv.setMaxLines(1);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setGravity(Gravity.CENTER);

            // Positioning and sizing for TextView
            tv.setPadding(self.getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight),
                    self.getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding),
                    self.getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight),
                    self.getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding)
            );

                    // The checkbox is keyed by the employee record id from update.id.
                    CompoundButton cb = new LongKeyCheckBox(self, update.id);

                    cb.setButtonDrawable(drawable);
                    cb.setOnCheckedChangeListener(new RowCheckListener(activity, 0));

                    CheckBox ct = new CheckBox(self);
                    ct.setButtonDrawable(drawable);
                    ct.setWidth(1);
                    ct.setBackgroundColor(0x112233);
                    LinearLayout rowLayout = new LinearLayout(self);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

                    rowLayout.setLayoutParams(params);
                    rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                    rowLayout.setPadding(activity.getResources()
                                    .getDimensionPixelSize(R.dimen.dialog_layout_margin), 0,
                            activity.getResources()
                                    .getDimensionPixelSize(R.dimen.dialog_layout_margin), 0);
                    rowLayout.addView(cb, activity.buttonParams);

                    // Codes 1 and 2 send this mode's checkbox and name rows through RowAdder2.
                    activity.handler.post(new RowAdder2(activity, rowLayout, 1));


                    LinearLayout ll2 = new LinearLayout(self);
                    ll2.setOrientation(LinearLayout.HORIZONTAL);
                    ll2.addView(ct, activity.checkParams);
                    ll2.addView(tv, activity.fillParams);
                    ll2.setPadding(0, 0, 0, 0);

                    activity.handler.post(new RowAdder2(activity, ll2, 2));
        }
        // CheckRowShower gets selector 1 when at least one employee was listed.
        if (items.size() > 0) {
            Runnable r = new CheckRowShower(activity, 1);
            activity.handler.post(r);
        }
        // The all_cb reset happens at once, while the rows posted above are still queued.
        activity.suppressCheck = false;
        ((CheckBox) self.findViewById(R.id.all_cb)).setChecked(false);
        activity.suppressCheck = true;
    }

    /**
     * Sends the message field's text to the single number pnum through PhoneActions. The text is
     * read again on each call, so edits made between sends take effect.
     */
    public final void sendMessage(String pnum) {
        // Emptiness is checked on the trimmed text, and the trimmed text is what is sent.
        if (((EditText) self.findViewById(R.id.msg_text)).getText() == null || ((EditText) self.findViewById(R.id.msg_text)).getText().toString().trim().isEmpty())
            return;
        PhoneActions.sendSms(self, pnum, ((EditText) self.findViewById(R.id.msg_text)).getText().toString().trim());
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    /**
     * Runs when the activity handles a configuration change itself. It applies the status bar
     * color again to the existing act_layout.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppDataUtils.applyStatusBarColor(self, R.id.act_layout);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme is applied before setContentView, so the inflated layout and the theme colors
        // read below resolve against the chosen theme.
        super.onCreate(savedInstanceState);
        // Примение темы
        AppDataUtils.applyAppTheme(self);

        AppDataUtils.getThemeColor(self, R.attr.textOrangeColor);
        AppDataUtils.getThemeColor(self, R.attr.textLightPurpleColor);
        AppDataUtils.getThemeColor(self, R.attr.textWhiteColor);
        AppDataUtils.getThemeColor(self, R.attr.textOrangeColor);
        AppDataUtils.getThemeColor(self, R.attr.textColor_r1);
        // Only the date, time, employee, persons and note colors are kept, in the static fields
        // that showRsvDates reads.
        rsvDateColor = AppDataUtils.getThemeColor(self, R.attr.textColor_r2);
        rsvTimeColor = AppDataUtils.getThemeColor(self, R.attr.textColor_r3);
        rsvEmployeeColor = AppDataUtils.getThemeColor(self, R.attr.textColor_r4);
        AppDataUtils.getThemeColor(self, R.attr.textColor_r5);
        personsColor = AppDataUtils.getThemeColor(self, R.attr.textColor_r6);
        noteColor = AppDataUtils.getThemeColor(self, R.attr.textColor_trd);

        // requestWindowFeature has to come before setContentView; Android throws if window
        // features are requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mass_msg_act);
        AppDataUtils.applyStatusBarColor(self, R.id.act_layout);

        // ConfigStore, the config values and DatabaseHelper are built on the application context.
        // dbHelper is closed again in onDestroy.
        settings = new ConfigStore(getApplicationContext());
        config = ConfigStore.load(getApplicationContext());
        dbHelper = new DatabaseHelper(getApplicationContext());

        // The no-argument Handler binds to the main looper because onCreate runs on the main
        // thread, so every posted row is added on the UI thread.
        handler = new Handler();
        config.getAsString(getResources().getString(R.string.app_cfg_param_bcp_path));

        // Загрузка шаблона SMS с заменой метки подписи
        final String smsTemplate = settings
                .getValue(self.getString(R.string.appCfg_msgSimpleTemplate))
                .replace(self.getString(R.string.smsPattern_signature), settings
                        .getValue(self.getString(R.string.app_cfg_param_sms_sign)))
                .replace(self.getString(R.string.smsPattern_fname), "")
                .replace(self.getString(R.string.smsPattern_name), "");
        ((EditText) findViewById(R.id.msg_text)).setText(smsTemplate);

        // Момент начала-окончания анализируемого временного диапазона
        Calendar calendar = Calendar.getInstance();

        // The saved period start is read and shown on from_btn as the day of month, the short
        // month name and the four-digit year. MassMessageHolder code 0 handles taps on it.
        fromMillis = ReservationUtil.getSavedPeriodBoundary(getApplicationContext(), true);
        calendar.setTimeInMillis(fromMillis);
        String formattedDate = String.format(Locale.getDefault(), "%te %tb %tY", calendar, calendar, calendar);
        ((Button) findViewById(R.id.from_btn)).setText(formattedDate);
        ((Button) findViewById(R.id.from_btn)).setOnClickListener(new MassMessageHolder(this, 0));

        // Обработка даты окончания периода
        toMillis = ReservationUtil.getSavedPeriodBoundary(getApplicationContext(), false);
        // The period end is shown the same way on to_btn, with holder code 1. Codes 2, 3 and 4
        // below wire the mode, send and cancel buttons.
        calendar.setTimeInMillis(toMillis);
        formattedDate = String.format(Locale.getDefault(), "%te %tb %tY", calendar, calendar, calendar);
        ((Button) findViewById(R.id.to_btn)).setText(formattedDate);
        ((Button) findViewById(R.id.to_btn)).setOnClickListener(new MassMessageHolder(this, 1));

        ((Button) findViewById(R.id.to_mode_btn)).setOnClickListener(new MassMessageHolder(this, 2));

        // Количество сообщений
        ((TextView) findViewById(R.id.msgsnum_tv)).setText("0");

        // Кнопка отправки
        findViewById(R.id.send_btn).setOnClickListener(new MassMessageHolder(this, 3));

        // Кнопка выхода
        ((ImageButton )findViewById(R.id.cancel_btn)).setOnClickListener(new MassMessageHolder(this, 4));

        // fillParams lets a label take all the space left beside the 1-pixel spacer, centered
        // vertically.
        fillParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        fillParams.setMargins(0, 0, 0, 0);
        fillParams.gravity = Gravity.CENTER_VERTICAL;

        rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        rowParams.setMargins(0, 0, 0, 0);
        rowParams.gravity = Gravity.CENTER_VERTICAL;

        inputParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (getResources().getDimensionPixelSize(R.dimen.edit_text_height) * 1.0f));
        inputParams.setMargins(0, 0,
                getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding), 0);
        inputParams.gravity = Gravity.CENTER_VERTICAL;

        wideParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (getResources().getDimensionPixelSize(R.dimen.edit_text_height) * 1.0f));
        wideParams.setMargins(0, 0, 0, 0);
        wideParams.gravity = Gravity.CENTER_VERTICAL;

        // The 1-pixel width matches ct.setWidth(1) on the spacer checkbox of each label row.
        checkParams = new LinearLayout.LayoutParams(1,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        checkParams.setMargins(0, 0, 0, 0);
        checkParams.gravity = Gravity.CENTER_VERTICAL;

        // The color box has a fixed size from grpColorBox_w and grpColorBox_h. Its right margin is
        // twice formInputLabel_paddingV.
        colorBoxParams = new LinearLayout.LayoutParams(getResources()
                .getDimensionPixelSize(R.dimen.grpColorBox_w),
                getResources().getDimensionPixelSize(R.dimen.grpColorBox_h)
        );
        colorBoxParams.setMargins(getResources()
                        .getDimensionPixelSize(R.dimen.dialog_btn_margin), 0,
                getResources()
                        .getDimensionPixelSize(R.dimen.formInputLabel_paddingV) * 2, 0);
        colorBoxParams.gravity = Gravity.CENTER_VERTICAL;

        // The left margin of the row checkboxes is 0.73 of dialog_layout_padding, truncated to an
        // int. A 20-pixel padding gives (int) 14.6 = 14 pixels.
        buttonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        buttonParams.gravity = Gravity.CENTER_VERTICAL;
        buttonParams.setMargins((int) (getResources()
                .getDimensionPixelSize(R.dimen.dialog_layout_padding) * 0.73f), 0, 0, 0);

        ((CheckBox) self.findViewById(R.id.all_cb)).setOnCheckedChangeListener(new RowCheckListener(this, 3));
        // The all_cb listener is attached first, so the all_cb reset in showCuGroups goes through
        // it. All LayoutParams exist before the first rows are built.
        showCuGroups();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before onCreate assigns dbHelper.
        if (dbHelper != null)
            dbHelper.close();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    /**
     * Sets the mode button's text and left drawable from mode. Each of the four show methods sets
     * mode to a value from 1 to 4 before calling this.
     */
    public final void updateModeButton() {
        String str = "";
        int res = -1;
        // Modes 1, 3 and 4 switch to an alternate icon when the stored index is above 4. Mode 2
        // always uses ic_group2.
        switch (mode) {
            case 1:
                str = self.getString(R.string.text_smsCuGroup);
                res = R.drawable.ic_group;
                if (AppDataUtils.readStoredIndex(self) > 4)
                    res = R.drawable.ic_group_thl3;
                break;
            case 2:
                str = self.getString(R.string.text_smsRsvGroup);
                res = R.drawable.ic_group2;
                break;
            case 3:
                str = self.getString(R.string.text_smsRsvDate);
                res = R.drawable.ic_go2cal;
                if (AppDataUtils.readStoredIndex(self) > 4)
                    res = R.drawable.ic_go2cal_thl;
                break;
            case 4:
                str = self.getString(R.string.text_WorkStation);
                res = R.drawable.ic_work_station;
                if (AppDataUtils.readStoredIndex(self) > 4)
                    res = R.drawable.ic_work_station_thl;
                break;
        }
        ((Button) findViewById(R.id.to_mode_btn)).setText(str);
        // Дрю слева, поз 0
        ((Button) findViewById(R.id.to_mode_btn)).setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
    }

}
