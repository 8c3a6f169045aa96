/*
 * Builds one employee's column in a day calendar and records which hour cell and day column were
 * tapped. populateDayAppointments reads the employee's confirmed reservations for one date and
 * packs overlapping ones into side-by-side RelativeLayout sub-columns. It decorates each
 * sub-column through addGridLines and addOutOfServiceArea and builds labels with buildPersonNames.
 * Every size is a dimension resource divided by the zoom divider stored in SharedPreferences, so
 * hour rows, grid lines and buttons line up only while they all read the same divider. Static
 * fields carry state across calls: the button counter, the measured column widths indexed by
 * columnIndex, and the day and employee last set by highlightSelectedHour.
 */
package app.reservations.ui;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.reservations.ui.ConfigStore;


import gmin.app.reservations.ts.free.R;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class DayViewHelper {
    /**
     * Global counter appended to each appointment button's content description, so buttons get
     * distinct descriptions across every column built since the class loaded; nothing here resets
     * it.
     */
    public static int appointmentCounter;
    /**
     * Measured pixel widths of employee day columns, each inserted by populateDayAppointments at
     * position columnIndex; a raw list that holds Integer values.
     */
    public static final ArrayList columnWidths;
    public static final ArrayList employeeRows;
    public static final ArrayList dayRows;
    /**
     * Next insertion position in columnWidths; it rises by one on each populateDayAppointments
     * call and must stay between 0 and the list size.
     */
    public static int columnIndex;
    public static int emptyColumnCount;
    /**
     * Employee id of the day column last tapped, written only by highlightSelectedHour.
     */
    public static long selectedEmployeeId;
    /**
     * Year, month and day of the column last tapped; each tap stores a new object instead of
     * changing the old one.
     */
    public static SelectedDay selectedSlot;

    static {
        columnWidths = new ArrayList();
        employeeRows = new ArrayList();
        dayRows = new ArrayList();
        columnIndex=0;
        emptyColumnCount=0;
    }
    /*
     * merke auf welches Feld geklickt wurde und färbe das Feld entsprechend ein
     */
    public static void highlightSelectedHour(Activity activity, EmployeeDayLinearLayout employeeDayLinearLayout, float pointerY)
    {
        // Turns the vertical touch position into an hour-row index, restyles the hour buttons so
        // only that row looks selected, then flags the tapped column as the selected day and
        // stores its date and employee in the static fields.
        ActivityUtils.init(activity);

        SharedPreferences sharedPref =  activity.getSharedPreferences(
                activity.getPackageName(), Context.MODE_PRIVATE);
        // The zoom divider defaults to 1 when none is stored; values above 1 shrink every row.
        float scale = sharedPref.getFloat(activity.getString(R.string.shPref_scaleDivider), 1);

        LinearLayout ll_hours=(LinearLayout)activity.findViewById(R.id.hours);
        // Zoomed row height, computed the same way as in addGridLines and populateDayAppointments
        // so the index matches the drawn rows; a 60 px minimum height with divider 2 gives 30 px
        // rows.
        int sZoomedSize_y_each =  (int)(activity.getResources().getDimensionPixelSize(R.dimen.appointment_item_btn_minHeight) / scale);

        if (sharedPref.getBoolean(activity.getString(R.string.shPref_showGridLines),true) ) {
            // With grid lines on, half a row is added before dividing, so the tap rounds to the
            // nearest row instead of the row above: with 30 px rows, y=110 gives index 3 without
            // the shift but 125/30 = 4 with it.
            pointerY = (int) (pointerY + sZoomedSize_y_each/2);
        }

        // The index is compared with the child position in the hours layout, and children that are
        // not HourButton still count toward that position.
        int index = (int) (pointerY / sZoomedSize_y_each);
        for (int j = 0; j < ll_hours.getChildCount(); j++) {
            if (ll_hours.getChildAt(j) instanceof HourButton) {
                // Every HourButton except the one at the index gets the normal background, colour
                // and typeface, which clears any earlier selection; the chosen one gets the
                // pressed colour, bold text and a 0.942 horizontal text scale.
                if (j != index) {
                    ((HourButton) ll_hours.getChildAt(j)).setBackgroundResource(R.drawable.day_hour_selector);
                    ((HourButton) ll_hours.getChildAt(j)).setTextColor(AppDataUtils.getThemeColor(activity, R.attr.mainCalHourBtnTextColor));
                    ((HourButton) ll_hours.getChildAt(j)).selected=false;
                    ((HourButton) ll_hours.getChildAt(j)).setTypeface(null,Typeface.NORMAL);
                    ((HourButton) ll_hours.getChildAt(j)).setTextScaleX(1.0f);
                } else {
                    ((HourButton) ll_hours.getChildAt(j)).setBackgroundResource(R.drawable.day_selected_hour_selector);
                    ((HourButton) ll_hours.getChildAt(j)).setTextColor(AppDataUtils.getThemeColor(activity, R.attr.mainCalHourBtnPressedTextColor));
                    ((HourButton) ll_hours.getChildAt(j)).selected=true;
                    ((HourButton) ll_hours.getChildAt(j)).setTypeface(null,Typeface.BOLD);
                    ((HourButton) ll_hours.getChildAt(j)).setTextScaleX(0.942f);
                }

            };
        };

        RelativeLayout rl_header=(RelativeLayout)activity.findViewById(R.id.days_header);
        rl_header.setPadding(activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin),0,0,0);
        LinearLayout daysContainer = (LinearLayout) activity.findViewById(R.id.days_container);
        // Clears the selected flag on every day column before setting it on the tapped one, so at
        // most one EmployeeDayLinearLayout in days_container stays flagged.
        for (int i = 0; i < daysContainer.getChildCount(); i++) {
            if (daysContainer.getChildAt(i) instanceof EmployeeDayLinearLayout) {
                ((EmployeeDayLinearLayout) daysContainer.getChildAt(i)).selected =false;
            }
        }

        SelectedDay slot = new SelectedDay();
        slot.year = employeeDayLinearLayout.year;
        slot.month = employeeDayLinearLayout.month;
        slot.day = employeeDayLinearLayout.day;
        selectedSlot=slot;
        employeeDayLinearLayout.selected =true;
        selectedEmployeeId = employeeDayLinearLayout.employeeId;

    }

    /**
     * Appends a spacer View that fills the parent's height, sized to the separator width, with a
     * right margin of half the appointment button margin; no background is set here.
     */
    public static void addVerticalSeparator(Activity parent,LinearLayout parentLayout) {
        //VIEW: Vertical Line
        LinearLayout.LayoutParams vlineLParams = new LinearLayout.LayoutParams(WRAP_CONTENT,MATCH_PARENT);
        vlineLParams.height = MATCH_PARENT;
        vlineLParams.width = parent.getResources().getDimensionPixelSize(R.dimen.calEmployeeSepVline_width);
        vlineLParams.bottomMargin = 0;
        vlineLParams.topMargin =0;
        vlineLParams.leftMargin =0;
        vlineLParams.rightMargin = parent.getResources().getDimensionPixelSize(R.dimen.appointment_btn_margin)/2;

        View vline = new View(parent);
        parentLayout.addView(vline,vlineLParams);
    }

    /**
     * Draws thin horizontal lines into rl when the grid-line preference is on, which is the
     * default, one line per group of slots chosen by timeSlotSize. counter counts down once per
     * slot and a line is drawn at slot 0 and whenever it reaches zero. For 15-minute slots hlines
     * is 4: counter starts at 5, slot 0 draws and resets it to 4, slots 1 to 3 count down, and
     * slot 4 draws again, so lines sit at slots 0, 4, 8 and so on. Sizes not in the switch draw a
     * line at every slot.
     */
    public static void addGridLines(Activity activity,SharedPreferences sharedPref,RelativeLayout rl,int columnWidth,int timeSlotSize,int nClosedTimeSlots,int paddingLeft) {
        if (sharedPref.getBoolean(activity.getString(R.string.shPref_showGridLines),true) )
        {
            float scale = sharedPref.getFloat(activity.getString(R.string.shPref_scaleDivider), 1);
            int hourBtnHeight = (int) (activity.getResources().getDimensionPixelSize(R.dimen.appointment_item_btn_minHeight) / scale);

            // interval-specific number of lines
            int hlines = 0;
            switch (timeSlotSize) {
                case 30:hlines=2;break;
                case 20:hlines=3;break;
                case 15:hlines=4;break;
                case 10:hlines=6;break;
                // 5-minute slots also use 6, so they get a line every half hour instead of every
                // hour.
                case 5:hlines=6;break;
                default:hlines=1;break;
            }
            int counter=hlines+1;
            for (int i = 0; i < nClosedTimeSlots; i++) {
                if (--counter<=0 || i==0) {
                    counter=hlines;
                    // time-section 00
                    RelativeLayout.LayoutParams slot00Params = new RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                    // Each line's top is the slot index times the zoomed row height, measured from
                    // the top of rl.
                    slot00Params.topMargin = hourBtnHeight * i;
                    slot00Params.height = activity.getResources().getDimensionPixelSize(R.dimen.thinFrame_border_width_1);
                    // A non-positive columnWidth, such as the -1 passed for the empty column,
                    // keeps the MATCH_PARENT width; otherwise the line spans the column plus its
                    // left padding.
                    if (columnWidth>0) {
                        slot00Params.width = columnWidth + paddingLeft;
                    }

                    TextView view_slot00 = new TextView(activity);
                    view_slot00.setPadding(0, 0, 0, 0);
                    // Lines are not clickable, so touches are not consumed by them.
                    view_slot00.setClickable(false);
                    view_slot00.setBackgroundColor(AppDataUtils.getThemeColor(activity, R.attr.day_vLineSeparator_color));
                    view_slot00.setAlpha(0.75f);
                    rl.addView(view_slot00, slot00Params);
                }
            }
        }
    }
    /*
     * add background if working hours restricted
     */
    public static void addOutOfServiceArea( Activity activity,RelativeLayout rl,boolean isDayEnabled,int fromHour24, int fromMin, int toHour24, int toMin,int calStartHour,int timeCellTimeInterval,int rowHeight,int paddingLeft,float scale  )
    {
        // Shades the parts of a column outside working time: a top band from the grid start to the
        // start of working time, and for enabled days a bottom band from the end of working time
        // to the column bottom. paddingLeft serves here as the column's row count (both callers in
        // this file pass addTimeSlots), and calStartHour is the hour of the first row.
        SharedPreferences sharedPref =  activity.getSharedPreferences(
                activity.getPackageName(), Context.MODE_PRIVATE);
        // Band width is the stored column-width percent, 100 by default, of the zoomed date-button
        // minimum width; 80 percent of 200 px at divider 2 gives 80 px.
        int columnWidth = (int)(sharedPref.getInt(activity.getString(R.string.shPref_columnWidthPercent),100)/100.0f * (int)(activity.getResources().getDimensionPixelSize(R.dimen.oos_date_btn_minWidth) /scale));
        int sDisplayColorOutOfWorkingTimeRange=AppDataUtils.getThemeColor(activity, R.attr.calDay_oosArea_color);

        //add top background
        RelativeLayout.LayoutParams slot00Params = new RelativeLayout.LayoutParams(WRAP_CONTENT,WRAP_CONTENT);
        RelativeLayout.LayoutParams slot00Params_bottom = new RelativeLayout.LayoutParams(WRAP_CONTENT,WRAP_CONTENT);

        slot00Params_bottom.width =  columnWidth;
        slot00Params.width =  columnWidth;


        //find row for out-of-service-time-area
        int timeStart = fromHour24*60+ fromMin ;
        int timeCalStart = calStartHour * 60;

        int startRow = 0;
        // Counts whole slots from grid start until it reaches or passes the working start, so it
        // rounds up: grid 8:00, 30-minute slots and start 9:15 (555) step 480, 510, 540, 570,
        // giving startRow 3. timeCellTimeInterval must be positive or the loop never ends; a start
        // at or before grid start leaves startRow 0 and height 0.
        while (timeCalStart<timeStart) {
            timeCalStart+=timeCellTimeInterval;
            startRow++;
        };


        slot00Params.topMargin = 0;
        slot00Params.height = 0;
        if (startRow>0) {
            // The band stops one appBtn_marginBottom short of startRow full rows.
            slot00Params.height = startRow  * rowHeight
                    - activity.getResources().getDimensionPixelSize(R.dimen.appBtn_marginBottom);
        };
        if (!isDayEnabled) {
            // A disabled day replaces that height with the whole column, row count times
            // rowHeight; the bottom band's topMargin is still 0 at this point.
            slot00Params.height = rowHeight*paddingLeft- slot00Params_bottom.topMargin;
        }

        View subLinearLayout_view_00 = new View(activity);
        subLinearLayout_view_00.setBackgroundColor(sDisplayColorOutOfWorkingTimeRange);
        subLinearLayout_view_00.setPadding(0, 0, 0, 0);
        rl.addView(subLinearLayout_view_00,slot00Params);


        //find row for out-of-service-time-area
        int endRow = 0;
        // End of the grid in minutes, taking paddingLeft as hours added to calStartHour; the
        // bottom band is drawn only for enabled days whose working end is earlier than this value.
        int timeEnd = (calStartHour+paddingLeft)*60 ;
        int timeEnd_02 = toHour24 * 60 + toMin;
        if (isDayEnabled) {
            if (timeEnd_02<timeEnd) {
                timeCalStart = calStartHour * 60;
                // Rounds up the same way as the start: grid 8:00, 30-minute slots and end 15:45
                // (945) take 16 steps to reach 960, so endRow is 16.
                while (timeCalStart < timeEnd_02) {
                    timeCalStart += timeCellTimeInterval;
                    endRow++;
                };
                // The bottom band begins endRow rows down plus twice the bottom margin and runs to
                // the column bottom; its height is clamped at zero when that start already lies
                // past the end.
                slot00Params_bottom.topMargin =
                        rowHeight * endRow
                                + 2 * activity.getResources().getDimensionPixelSize(R.dimen.appBtn_marginBottom);
                slot00Params_bottom.bottomMargin = 0;
                slot00Params_bottom.height = rowHeight * paddingLeft - slot00Params_bottom.topMargin;
                if (slot00Params_bottom.height<0) slot00Params_bottom.height=0;
            }
        }
        //addOutOfServiceArea part2
        if (isDayEnabled) {
            if (timeEnd_02<timeEnd)
            {
                View subLinearLayout_view_01 = new View(activity);
                subLinearLayout_view_01.setBackgroundColor(sDisplayColorOutOfWorkingTimeRange);
                subLinearLayout_view_01.setPadding(0, 0, 0, 0);

                //place at bottom
                rl.addView(subLinearLayout_view_01, slot00Params_bottom);
            }
        }
    };



    /**
     * Builds a display string from a list of person ids: each loaded user contributes surname, a
     * space only when both parts exist, then name, and entries are joined by ", ". Ids whose user
     * loads as null are skipped before a separator is added. An empty id list gives the empty
     * string; users (S1, N1) then (empty surname, N2) give "S1 N1, N2".
     */
    public static String buildPersonNames(Activity activity,DatabaseHelper DH,String listPersonIds)
    {
        ArrayList<Long> personIds = ReservationUtil.parseIdList( listPersonIds);
        String personStr="";
        if ( personIds.size()>0)
        {
            for (Long person_id :personIds
                    ) {
                ContentValues U = AppDataUtils.loadUser(person_id,activity,DH);

                if (U==null) continue;
                if ( personStr.length()>0) personStr+=", ";
                // ContentValues.getAsString returns null for an absent key, so every loaded user
                // must carry both the surname and name keys.
                if ( U.getAsString(activity.getString(R.string.tc_user_surname)).length()>0) {personStr+=U.getAsString(activity.getString(R.string.tc_user_surname));
                    if ( U.getAsString(activity.getString(R.string.tc_user_name)).length()>0) personStr+=" ";};
                if ( U.getAsString(activity.getString(R.string.tc_user_name)).length()>0) personStr+=U.getAsString(activity.getString(R.string.tc_user_name));
            }


        }
        return personStr;
    };

    /**
     * Rebuilds subLinearLayout as one employee's column for one date: resolves working hours from
     * the day profile and absences, queries reservations, places each as a TaggedButton in the
     * first sub-column that is free at its start, adds reminder icons, widens shading views, and
     * measures the result. The measured width is inserted into columnWidths at columnIndex.
     * Returns 0 when the day has no reservations, otherwise the number of sub-columns used.
     */
    public static int populateDayAppointments(Activity activity,DatabaseHelper DH,ConfigStore configCache,
                                              HashMap groups,HashMap groupsLabel,
                                              ArrayList vacations,ArrayList dayProfile,
                                              long Employee_ID,EmployeeDayLinearLayout subLinearLayout,
                                              int calYear,int calMonth,int dayN,int weekDay,int addTimeSlots	,boolean isAlt
    ) {
        SharedPreferences sharedPref =  activity.getSharedPreferences(
                activity.getPackageName(), Context.MODE_PRIVATE);
        float scale = sharedPref.getFloat(activity.getString(R.string.shPref_scaleDivider), 1);


        String selection;

        String[] projection;
        Cursor cursor;

        int columnCount=0;
        int appointmentCount=0;

        String ApptStr = "";

        int fromHour = 10, fromMin = 0;
        int toHour = 16, toMin = 0;
        //determine default open values
        boolean isDayEnabled = false;
        boolean hasDayProfile=false;
        // check day-profile (-2: no real employee)

        if ( Employee_ID!=-2L && dayProfile.size()>0)
        {

            for (Iterator itDayProfile=dayProfile.iterator(); itDayProfile.hasNext(); )
            {
                ContentValues dayProfileSettings = (ContentValues)itDayProfile.next();
                // The comparison unboxes the stored Long, so every profile row needs an employee
                // id value.
                if (Employee_ID==dayProfileSettings.getAsLong(activity.getString(R.string.tc_dp_employee_id))) {
                    //found-->
                    //parse values

                    int calDay_id =dayProfileSettings.getAsInteger(activity.getString(R.string.tc_dp_calendar_day));
                    if (weekDay == calDay_id) {
                        int val =dayProfileSettings.getAsInteger(activity.getString(R.string.tc_dp_day_enabled));
                        isDayEnabled = (1 == val);

                        fromHour =dayProfileSettings.getAsInteger(activity.getString(R.string.tc_dp_from_hour24));
                        fromMin=dayProfileSettings.getAsInteger(activity.getString(R.string.tc_dp_from_mins));

                        toHour=dayProfileSettings.getAsInteger(activity.getString(R.string.tc_dp_to_hour24));
                        toMin=dayProfileSettings.getAsInteger(activity.getString(R.string.tc_dp_to_mins));

                        hasDayProfile=true;
                        break;
                    }
                }
            };

        };
        // Without a matching profile the day counts as closed; 10:00 to 16:00 remain only as band
        // bounds, and the closed day is shaded over its whole height anyway.
        if (!hasDayProfile)
        {
            fromHour =10;
            fromMin=0;

            toHour=16;
            toMin=0;
            isDayEnabled=false;
        };
        //check vacation
        if (AppDataUtils.isAbsentOn(activity,vacations,Employee_ID,calYear,calMonth,dayN)==true) {
            isDayEnabled = false;
        };


        // Clearing first lets the same layout be rebuilt on each call without stacking old views.
        subLinearLayout.removeAllViews();
        // Column height is the slot count times the zoomed row height, the same height each
        // sub-column gets below.
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(WRAP_CONTENT, addTimeSlots * (int)(activity.getResources().getDimensionPixelSize(R.dimen.appointment_item_btn_minHeight) / scale));
        subLinearLayout.setLayoutParams(llParams);


        int paddingLeft=0;

        LinearLayout.LayoutParams columnLlParams = new LinearLayout.LayoutParams(WRAP_CONTENT,MATCH_PARENT);

        //check maximum column width
        int BTN_HEIGHT_EACH = (int)(activity.getResources().getDimensionPixelSize(R.dimen.appointment_item_btn_minHeight) / scale);
        int columnWidth = 0;
        paddingLeft=activity.getResources().getDimensionPixelSize(R.dimen.calView_reserv_btn_marginLeft);
        // columnWidth is the width percent of the zoomed button width minus two margins: 200 px
        // minimum width, 10 px margin, divider 1 and 100 percent give 180 px.
        columnWidth = (int)(sharedPref.getInt(activity.getString(R.string.shPref_columnWidthPercent),100)/100.0f * ((activity.getResources().getDimensionPixelSize(R.dimen.appointment_item_btn_minWidth)-activity.getResources().getDimensionPixelSize(R.dimen.appointment_btn_margin)*2)  /scale));


        // add button
        List<RelativeLayout> columns = new ArrayList<RelativeLayout>();
        // Maps each sub-column index to the end minute of the last reservation placed in it; a key
        // is added for each new column, so columns and this map grow together.
        Map<Integer,Integer> column2minimumActiveRow = new HashMap<Integer,Integer> ();
        //VIEW: Vertical Line

        LinearLayout.LayoutParams vlineLParams = new LinearLayout.LayoutParams(WRAP_CONTENT,MATCH_PARENT);
        vlineLParams.height = MATCH_PARENT;
        vlineLParams.width = (int)(activity.getResources().getDimensionPixelSize(R.dimen.calEmployeeSepVline_width));
        vlineLParams.bottomMargin = 0;
        vlineLParams.topMargin =0;
        vlineLParams.leftMargin =(int)(activity.getResources().getDimensionPixelSize(R.dimen.appointment_btn_margin)/2);
        vlineLParams.rightMargin = activity.getResources().getDimensionPixelSize(R.dimen.appointment_btn_margin)/2;

        View side_vline = new View(activity);

        // The two separator colours swap with isAlt depending on whether readStoredIndex is below
        // 4.
        if (AppDataUtils.readStoredIndex(activity)<4) {
            if (isAlt) {
                side_vline.setBackgroundColor(AppDataUtils.getThemeColor(activity, R.attr.day_vLineSeparator_color));
            } else {
                side_vline.setBackgroundColor(activity.getResources().getColor(R.color.employee_vLineSeparator_Color));
            }
        } else {
            if (isAlt) {
                side_vline.setBackgroundColor(activity.getResources().getColor(R.color.employee_vLineSeparator_Color));
            } else {
                side_vline.setBackgroundColor(AppDataUtils.getThemeColor(activity, R.attr.day_vLineSeparator_color));
            }
        }
        subLinearLayout.addView(side_vline,vlineLParams);



        //query settings
        int timeInterval=30;
        // Slot size in minutes from the config; a missing or unparsable value keeps 30. It is used
        // as a loop step and divisor, so it must be positive.
        try { timeInterval = Integer.parseInt(configCache.getValue(activity.getString(R.string.app_cfg_param_time_slot_size)));} catch (Exception e) {};
        int timeCellInterval=timeInterval;
        int sDB_linkedReservation_count=0;
        // Reads ReservationUtil.firstHour under a lock on the class; the value is used below as
        // the hour the first grid row stands for.
        synchronized (ReservationUtil.class)
        { sDB_linkedReservation_count=ReservationUtil.firstHour;};

        //-----------------------------------------------
        //loop employee's reservation
        //-----------------------------------------------
        String appointmentTableName = activity.getString(R.string.db_tbl_reservation);

        String tcReserv_emp = activity.getString(R.string.tc_rsv_emp_id);
        String tcReserv_hour = activity.getString(R.string.tc_rsv_hour);
        String tcReserv_minute = activity.getString(R.string.tc_rsv_minute);
        String tcReserv_endhour = activity.getString(R.string.tc_rsv_end_hour);
        String tcReserv_endminute = activity.getString(R.string.tc_rsv_end_minute);
        String tcReserv_group_id = activity.getString(R.string.tc_rsv_grp_id);
        String tcReserv_duration = activity.getString(R.string.tc_rsv_duration);
        String tcReserv_title = activity.getString(R.string.tc_rsv_title);
        String tcReserv_reminder_mode = activity.getString(R.string.tc_rsv_reminder_mode);
        String tcReserv_sms_reminder_mode = activity.getString(R.string.tc_rsv_sms_reminder_mode);
        String tcReserv_persons_list = activity.getString(R.string.tc_rsv_persons_list);
        String tcReserv_vehicle_id = activity.getString(R.string.tc_rsv_vehicle_id);

        projection = new String[]{"_id", tcReserv_emp, tcReserv_hour, tcReserv_minute,tcReserv_endhour,tcReserv_endminute, tcReserv_group_id, tcReserv_duration,tcReserv_title,tcReserv_reminder_mode,tcReserv_sms_reminder_mode,tcReserv_persons_list,tcReserv_vehicle_id};
        // Values are bound through placeholders and selectionArgs instead of being joined into the
        // SQL text.
        selection = activity.getString(R.string.tc_rsv_emp_id) + " = ? " + " AND " + activity.getString(R.string.tc_rsv_state) + " = ? "+" AND "
                + activity.getString(R.string.tc_rsv_year) + " = ? "+" AND "
                + activity.getString(R.string.tc_rsv_month) + " = ? "+" AND "
                + activity.getString(R.string.tc_rsv_day) + " = ?";

        // Sorting by start time, then longest first, is what the column packing relies on: each
        // reservation is placed after every earlier-starting one, and among equal starts the
        // longest takes the lower column.
        String sortOrder = tcReserv_hour + " ASC, " + tcReserv_minute + " ASC" + ", "
                + tcReserv_duration+ " DESC";

        // Only reservations in the APPOINTMENT_STATE_OK state for this employee and date are
        // returned.
        String[] selectionArgs = {"" + (Employee_ID), "" + activity.getResources().getInteger(R.integer.APPOINTMENT_STATE_OK), ""+ (int) calYear, ""+ (int) calMonth, ""+ (int) dayN
        };

        SQLiteDatabase db = DH.getReadableDatabase();
        cursor = db.query(appointmentTableName, projection, selection, selectionArgs, null, null, sortOrder, null);


        int lastStartHour = 0;
        int lastStartMin = 0;
        int lastEndHour = 0;
        int lastEndMin = 0;


        //VIEW: Process cursor
        if (cursor != null && (cursor.moveToFirst())) {

            do {
                appointmentCount++;
                long id = cursor.getLong(cursor.getColumnIndex("_id"));

                lastStartHour = ViewHelper.getColumnInt(activity, R.string.tc_rsv_hour, cursor);
                lastStartMin = ViewHelper.getColumnInt(activity, R.string.tc_rsv_minute, cursor);
                lastEndHour = ViewHelper.getColumnInt(activity, R.string.tc_rsv_end_hour, cursor);
                lastEndMin = ViewHelper.getColumnInt(activity, R.string.tc_rsv_end_minute, cursor);
                // Duration in minutes from start and end drives the button height and its line
                // count.
                int timeDurationMinutes = ReservationUtil.durationMinutes(lastStartHour,lastStartMin,lastEndHour,lastEndMin);

                long groupId = cursor.getLong(cursor.getColumnIndex(activity.getString(R.string.tc_rsv_grp_id)));
                // put reminder-info
                int reminderMode = ViewHelper.getColumnInt(activity,R.string.tc_rsv_reminder_mode, cursor);
                int smsReminderMode = ViewHelper.getColumnInt(activity,R.string.tc_rsv_sms_reminder_mode, cursor);

                //VIEW: Event Button
                TaggedButton ApptBtn = new TaggedButton(activity);
                ApptBtn.dbId =id;
                ApptBtn.startMinute = lastStartMin;
                ApptBtn.durationMinutes = timeDurationMinutes;

                //button fix standard
                ApptBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                ApptBtn.setTextAppearance(R.style.dataForm_labelStyle);
                ApptBtn.setTextColor(AppDataUtils.getGroupTextColor(activity,sharedPref));
                ApptBtn.setContentDescription(activity.getString(R.string.appointment_ok));
                ApptBtn.setGravity(Gravity.CENTER);

                ApptBtn.setOnClickListener(new CsAppClickListener(activity, 0));
                ApptBtn.setOnLongClickListener(new AppointmentLongClickListener(activity, 3));


                // The cast and unboxing require groups to hold an entry for every group id a
                // reservation uses.
                int groupValue = (Integer) groups.get(groupId);
                String strGroupLabel = (String) groupsLabel.get(groupId);
                String strLabel;

                // parse label content
                {
                    // Label choice: the vehicle label is loaded first; title mode falls back from
                    // title to person names to group label, name mode from names to group label,
                    // vehicle mode keeps the vehicle label unless it is empty, and any other mode
                    // uses the group label.
                    long vehicle_id = cursor.getLong(cursor.getColumnIndex(activity.getString(R.string.tc_rsv_vehicle_id)));
                    strLabel=ReservationUtil.getVehicleLabel(vehicle_id,activity,DH);

                    String strUseAsLabel = configCache.getValue(activity.getString(R.string.app_cfg_param_use_as_label));
                    // parseInt throws on a missing or non-numeric value here, unlike the slot-size
                    // read above.
                    int useAsLabel = Integer.parseInt(strUseAsLabel);

                    if (useAsLabel == activity.getResources().getInteger(R.integer.OPT_LABEL_USE_TITLE))
                    {
                        strLabel = cursor.getString(cursor.getColumnIndex(activity.getString(R.string.tc_rsv_title)));
                        if (strLabel.length()==0)
                        {
                            String persons_list = cursor.getString(cursor.getColumnIndex(activity.getString(R.string.tc_rsv_persons_list)));
                            strLabel=DayViewHelper.buildPersonNames(activity,DH,persons_list);
                        }
                        if (strLabel.length()==0)
                        {
                            strLabel=strGroupLabel;
                        };
                    }
                    else
                    if (useAsLabel == activity.getResources().getInteger(R.integer.OPT_LABEL_USE_NAME))
                    {
                        String persons_list = cursor.getString(cursor.getColumnIndex(activity.getString(R.string.tc_rsv_persons_list)));
                        strLabel=DayViewHelper.buildPersonNames(activity,DH,persons_list);
                        if (strLabel.length()==0) {strLabel=strGroupLabel;};
                    }
                    else
                    if (useAsLabel != activity.getResources().getInteger(R.integer.OPT_LABEL_USE_VEHICLE) || strLabel.isEmpty()) {
                        strLabel=strGroupLabel;
                    };
                };


                // A null label becomes empty so setText always receives a string.
                if (strLabel==null)  {strLabel="";}
                ApptStr = strLabel;



                Drawable d = null;

                d =	AppDataUtils.createGroupDrawable(groupId,activity,DH);

                ApptBtn.setBackground(d);

                // Replaces the description set earlier with one made unique by the global counter.
                ApptBtn.setContentDescription("dayApptBtn"+(appointmentCounter++));
                //determine layout
                //sub-cell needed?
                float slotTimeSpan = timeCellInterval * 1.0f;
                // Slots covered may be fractional: 45 minutes in 30-minute slots is 1.5, so an 80
                // px minimum height at divider 1 gives 120 px; the bottom margin is subtracted
                // after zooming, so the gap under each button keeps its size at any zoom.
                float n_slots = timeDurationMinutes * 1.0f / slotTimeSpan;
                float zoomedHeight = activity.getResources().getDimensionPixelSize(R.dimen.appointment_item_btn_minHeight) * n_slots;
                int zoomedBtnHeight = (int)(zoomedHeight / scale);
                zoomedBtnHeight = zoomedBtnHeight - activity.getResources().getDimensionPixelSize(R.dimen.appBtn_marginBottom);///// not affected by zooming
                RelativeLayout.LayoutParams subCellParams = new RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);

                subCellParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);


                //correct infile start-time
                int lastStartMinutes = lastStartHour * 60 + lastStartMin;

                ApptBtn.setEllipsize(TextUtils.TruncateAt.END);
                // Buttons up to one slot tall show a single line; taller ones allow as many lines
                // as whole slots, so 1.5 slots still gives 1 line.
                if (n_slots <= 1) {
                    ApptBtn.setSingleLine();
                } else {
                    ApptBtn.setMaxLines((int) n_slots);
                }

                int timeSlotHour = sDB_linkedReservation_count;
                int timeSlotStart = timeSlotHour * 60;
                for (int slotTime = timeSlotStart; slotTime < lastStartMinutes; slotTime += timeCellInterval) {
                }
                int lastEndMinutes = lastStartMinutes + timeDurationMinutes;

                //get dynamic part: first column whose last appointment has ended
                int o;
                // Finds the first sub-column whose last reservation has ended by this start. A at
                // 9:00 to 10:00 goes to column 0 (end 600); B at 9:30 sees 600 > 570 and opens
                // column 1; C at 10:00 sees 600 not greater than 600 and reuses column 0. When
                // every column is busy, o equals columns.size() and a new column is created.
                for (o = 0; o < columns.size() && column2minimumActiveRow.get(o) > lastStartMinutes; o++) {
                }
                // Holds the column count before any column this reservation adds; it is
                // overwritten after the loop.
                columnCount= column2minimumActiveRow.size();
                if (! column2minimumActiveRow.containsKey(o) ) {
                    // A new sub-column is sized to the full day height and gets its grid lines and
                    // shading before any button, so RelativeLayout draws those beneath the buttons
                    // added later.
                    RelativeLayout daySubCol = new RelativeLayout(activity);
                    daySubCol.setContentDescription("daySubCol"+(o));
                    LinearLayout.LayoutParams subcol_param = new LinearLayout.LayoutParams(WRAP_CONTENT,BTN_HEIGHT_EACH*addTimeSlots);
                    daySubCol.setLayoutParams(subcol_param);

                    //add grid lines in background
                    addGridLines(activity, sharedPref, daySubCol, columnWidth, timeInterval, ReservationUtil.getState(), paddingLeft);

                    //add sub-sub RelLayout for OutOfWorkingTime
                    addOutOfServiceArea(activity,daySubCol,isDayEnabled,fromHour, fromMin, toHour, toMin,sDB_linkedReservation_count,timeInterval,BTN_HEIGHT_EACH, addTimeSlots , scale );

                    columns.add(o, daySubCol);
                    // The 0 entry is replaced by this reservation's end minute once the button is
                    // placed.
                    column2minimumActiveRow.put(new Integer(o), 0);

                };

                RelativeLayout daySubCol_inUse = columns.get(o);

                // Top offset is the bottom margin plus the rows between grid start and reservation
                // start times the row height: 9:45 on an 8:00 grid with 30-minute slots is 3.5
                // rows, 280 px at 80 px rows.
                subCellParams.topMargin = activity.getResources().getDimensionPixelSize(R.dimen.appBtn_marginBottom)+(int) (BTN_HEIGHT_EACH * ((lastStartMinutes * 1.0f - timeSlotStart) / slotTimeSpan));

                subCellParams.leftMargin = paddingLeft;
                subCellParams.width = columnWidth;

                subCellParams.height = zoomedBtnHeight;


                //image button is not affected by zooming
                ApptBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((int)(ApptBtn.getTextSize()/scale)));
                if (n_slots < 1) {
                    // Buttons shorter than one slot take their text size from their height: half a
                    // slot gives 0.8 of the height, with a negative top padding of 0.1 of the
                    // height.
                    ApptBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, zoomedBtnHeight * (1 - 0.4f * n_slots));
                };

                int btnPaddingLeft = activity.getResources().getDimensionPixelSize(R.dimen.calView_hour_btn_paddingRight);
                int paddingRight = activity.getResources().getDimensionPixelSize(R.dimen.calView_hour_btn_paddingRight);
                int paddingTop = 0;
                if (n_slots<1) {
                    paddingTop = - (int)(0.2f*(1-n_slots)*zoomedBtnHeight);//scaled
                };
                // Either reminder mode widens the left padding to the zoomed icon size plus the
                // hour-button left padding, leaving room for the icons placed below.
                if (reminderMode>-1 || smsReminderMode>-1) {
                    //we need more space for bells
                    btnPaddingLeft = (int)(activity.getResources().getDimensionPixelSize(R.dimen.rmdIcon_size)/scale+ activity.getResources().getDimensionPixelSize(R.dimen.calView_hour_btn_paddingLeft));//scaled
                };

                ApptBtn.setPadding(btnPaddingLeft, paddingTop, paddingRight, 0);

                ApptBtn.setText(ApptStr);

                daySubCol_inUse.addView(ApptBtn, subCellParams);

                // Records the end minute so any reservation starting before it goes to a later
                // column.
                column2minimumActiveRow.put(o, lastEndMinutes);
                if (reminderMode>-1) {
                    //add bell
                    RelativeLayout.LayoutParams btn00Params_bell = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
                    // The bell shares the button's top margin; with a divider above 1 it moves up
                    // by 1.1 times the divider times the bottom margin.
                    btn00Params_bell.topMargin =subCellParams.topMargin;
                    if (scale>1) btn00Params_bell.topMargin = btn00Params_bell.topMargin -(int)(activity.getResources().getDimensionPixelSize(R.dimen.appBtn_marginBottom)*(scale*1.1f));

                    btn00Params_bell.leftMargin = subCellParams.leftMargin + activity.getResources().getDimensionPixelSize(R.dimen.appBtn_marginBottom);
                    if (scale>1) btn00Params_bell.leftMargin = btn00Params_bell.leftMargin +activity.getResources().getDimensionPixelSize(R.dimen.appBtn_marginBottom);

                    int width = activity.getResources().getDimensionPixelSize(R.dimen.rmdIcon_size);

                    // Left margin and width are divided by the divider after the fixed offsets are
                    // added.
                    btn00Params_bell.leftMargin = (int)(btn00Params_bell.leftMargin /scale);
                    btn00Params_bell.width = (int)(width /scale);

                    ImageView imageView2 = new ImageView(activity);
                    imageView2.setImageResource(R.drawable.bell);
                    daySubCol_inUse.addView(imageView2,btn00Params_bell);
                }
                if (smsReminderMode>-1) {
                    //add sms reminder icon
                    RelativeLayout.LayoutParams btn00Params_bell2 = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
                    // The SMS icon sits lower than the bell by the zoomed offset dimension, with a
                    // left margin of 1.4 times the button's left margin plus the bottom margin.
                    btn00Params_bell2.topMargin =subCellParams.topMargin+(int)(activity.getResources().getDimensionPixelSize(R.dimen.smsrmdIcon_topMarginOffset)/scale);
                    if (scale>1) btn00Params_bell2.topMargin = btn00Params_bell2.topMargin -(int)(activity.getResources().getDimensionPixelSize(R.dimen.appBtn_marginBottom)*(scale*1.1f));

                    btn00Params_bell2.leftMargin = (int)(subCellParams.leftMargin *1.4 + activity.getResources().getDimensionPixelSize(R.dimen.appBtn_marginBottom));
                    if (scale>1) btn00Params_bell2.leftMargin = btn00Params_bell2.leftMargin +activity.getResources().getDimensionPixelSize(R.dimen.appBtn_marginBottom);

                    int smswidth = activity.getResources().getDimensionPixelSize(R.dimen.smsrmdIcon_size);

                    btn00Params_bell2.leftMargin = (int)(btn00Params_bell2.leftMargin /scale);
                    btn00Params_bell2.width = (int)(smswidth /scale);

                    ImageView imageView3 = new ImageView(activity);
                    imageView3.setImageResource(R.drawable.auto_sms_gray);
                    daySubCol_inUse.addView(imageView3,btn00Params_bell2);
                }
                // The do-while(true) loop ends only here, after the last row.
                if (!cursor.moveToNext()) {
                    break;
                }
            }//do
            while (true);


            // The cursor is closed once the rows are read; the else branch below closes a cursor
            // that returned no rows.
            cursor.close();


            //add columns
            for (int k = 0; k < columns.size(); k++) {
                if (columns.get(k)!=null) {
                    if (Employee_ID==-2L) {
                        int debug = columns.size();
                    }
                    subLinearLayout.addView(columns.get(k), columnLlParams);
                }
            };

        }//if (cursor != null)
        else if (cursor != null) {
            cursor.close();
        }
        // No reservation: one column wide enough for the date-button width is built, with
        // full-width grid lines and the same shading, so closed hours still show.
        if (columns.size()==0) // create at least 1 column!
        {
            int emptyColumnWidth = (int)(sharedPref.getInt(activity.getString(R.string.shPref_columnWidthPercent),100)/100.0f * ((activity.getResources().getDimensionPixelSize(R.dimen.oos_date_btn_minWidth)) /scale));
            RelativeLayout rl = new RelativeLayout(activity);
            RelativeLayout.LayoutParams rlParam=new RelativeLayout.LayoutParams( (int)(emptyColumnWidth),BTN_HEIGHT_EACH*addTimeSlots);
            rl.setLayoutParams(rlParam);

            columns.add(0, rl);

            //add grid lines in background
            addGridLines(activity,sharedPref, rl, -1 ,timeInterval,ReservationUtil.getState(),paddingLeft);

            addOutOfServiceArea(activity,rl,isDayEnabled,fromHour, fromMin, toHour, toMin,sDB_linkedReservation_count,timeInterval,BTN_HEIGHT_EACH,addTimeSlots,scale);

            //append at least 1 column!
            subLinearLayout.addView(columns.get(0));

        } else {
            // With reservations the return value becomes the final number of sub-columns.
            columnCount = columns.size();
        };


        //fill columns - take care of special sizes
        Button defaultWidth = new Button(activity);
        defaultWidth.setId(9999);
        defaultWidth.setBackgroundColor(Color.TRANSPARENT);
        defaultWidth.setText("");
        // Only holds the column width: taps pass through it to the appointments and the column.
        defaultWidth.setClickable(false);

        RelativeLayout.LayoutParams tvlineLParams = new RelativeLayout.LayoutParams(WRAP_CONTENT,addTimeSlots*BTN_HEIGHT_EACH);
        tvlineLParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        columns.get(0).addView(defaultWidth,tvlineLParams);


        //EMPLOYEE COLUMN REARRANGE  - assign 100% space
        for (int k = 0; k < columns.size(); k++) {
            RelativeLayout subCol_k = columns.get(k);
            // does the sub-column hold a reservation button?
            boolean skipSub = false;
            for (int l=0;l<subCol_k.getChildCount();l++) {
                if (subCol_k.getChildAt(l) instanceof TaggedButton) {
                    skipSub=true;
                    break;
                }
            };

            if (skipSub) {
                for (int l = 0; l < subCol_k.getChildCount(); l++)
                {

                    if (
                            (!(subCol_k.getChildAt(l) instanceof TaggedButton)		) &&
                                    (!(subCol_k.getChildAt(l) instanceof TextView)		) &&
                                    (!(subCol_k.getChildAt(l) instanceof ImageView)		)	//bells
                            ) {

                        if (k == columns.size() - 1) {

                            subCol_k.getChildAt(l).getLayoutParams().width =   paddingLeft * 2 + columnWidth;

                        } else {
                                subCol_k.getChildAt(l).getLayoutParams().width =  columnWidth + paddingLeft;

                        }

                    }

                }//for-loop
            } else {
                //ensure first sub-column has the right (fixed) width
                if ( ((RelativeLayout)columns.get(0)).getChildCount()==0)
                {
                    if (isDayEnabled) {
                        ((RelativeLayout) columns.get(0)).getChildAt(0).getLayoutParams().width = columnWidth + paddingLeft;
                    }
                    else {
                            ((RelativeLayout) columns.get(0)).getChildAt(0).getLayoutParams().width = paddingLeft * 2 + columnWidth;
                    };

                };
                if ( ((RelativeLayout)columns.get(0)).getChildCount()>0)
                {
                    ((RelativeLayout)columns.get(0)).getChildAt(0).getLayoutParams().width = paddingLeft*2+columnWidth  ;
                };
                if ( ((RelativeLayout)columns.get(0)).getChildCount()>1)
                {
                    ((RelativeLayout)columns.get(0)).getChildAt(1).getLayoutParams().width = paddingLeft*2+columnWidth  ;
                };
            }

        };//for

        // UNSPECIFIED specs let the layout report its content width regardless of its current
        // size.
        subLinearLayout.measure(View.MeasureSpec.makeMeasureSpec(subLinearLayout.getWidth(), View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(subLinearLayout.getHeight(), View.MeasureSpec.UNSPECIFIED));

        //EMPLOYEE COLUMN REARRANGE
        int colWidth=  subLinearLayout.getMeasuredWidth();

        // An empty day is widened by two button margins; a day with reservations is narrowed by
        // one.
        if (appointmentCount==0) {
            colWidth = colWidth + activity.getResources().getDimensionPixelSize(R.dimen.appointment_btn_margin)*2;

        } else {
            colWidth = colWidth -activity.getResources().getDimensionPixelSize(R.dimen.appointment_btn_margin);
        };


        //memorize width
        columnWidths.add(columnIndex++,colWidth);


        //RETURN VALUE
        int retFill = 0;
        // Returns 0 for a day without reservations even though one empty column was built.
        if (appointmentCount==0) {
            retFill = 0;
        } else {
            retFill = columnCount;
        }
        return retFill;

    }

}
