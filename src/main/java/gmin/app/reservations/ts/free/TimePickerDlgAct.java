/*
 * Shows a dialog-style activity for choosing an hour and a minute, centered over a dimmed window.
 * onCreate reads the starting time, the allowed hour and minute ranges, the minute step and an
 * index from the launching intent, then sets the title and the OK button. onStart rebuilds both
 * scrolling lists, each framed by blank entries, and refreshes the header label. Clicks on list
 * items and on OK go to TimePickerClickListener with modes 1, 2 and 0; the listener receives this
 * activity, whose selection fields and updateTimeLabel are public. onResume then schedules
 * ScrollToSelected for both lists.
 */
package gmin.app.reservations.ts.free;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import app.reservations.ui.AppDataUtils;
import app.reservations.ui.ReservationUtil;
import app.reservations.ui.ScrollToSelected;
import app.reservations.ui.TimePickerClickListener;
import app.reservations.ui.TimeItemView;

//--------------------------------------------------------------------------------------------------

public class TimePickerDlgAct extends Activity {

    /**
     * Alias of this, handed to listeners, runnables and helpers that need the activity.
     */
    public final TimePickerDlgAct self = this;

    // initial hour and minute, -1 when not given
    public int initialHour = -1;
    /**
     * Set only from the "h" and "m" extras; nothing else in this class changes them afterwards.
     */
    public int initialMinute = -1;

    // hour and minute to display
    public int selectedHour = -1;
    /**
     * Current selection: filled from the intent, changed through updateTimeLabel, and used to
     * build the header text.
     */
    public int selectedMinute = -1;

    /**
     * Read from the "svi" extra; onCreate only checks it against -1, and stops before the title
     * and OK button are set up if it was not supplied.
     */
    public int servantIndex = -1;

    /**
     * Gap between minute entries, from the "mg" extra; with start 0, end 59 and step 5 the list
     * shows 0, 5, ..., 55, twelve entries. It must be positive or the minute loop in onStart never
     * ends.
     */
    public int minuteStep = 5;

    // hour to start
    public int startHour = 0;

    // hour to stop
    public int endHour = 23;

    // minute to start
    public int startMinute = 0;

    // minute to stop
    public int endMinute = 59;

    /**
     * Static, so every instance shares them; onCreate reads them from the current theme before
     * onStart colors the list items with them.
     */
    public static int itemOffTextColor;
    public static int itemOnTextColor;

    //----------------------------------------------------------------------------------------------
    public final void updateTimeLabel(int valTime, int timeView) {

        // timeView :    0 - hours    1 - minutes
        if (timeView == 0) {
            // timeView 0 stores an hour and 1 stores a minute; any other value changes nothing but
            // still redraws the label from the current pair.
            selectedHour = valTime;
        }
        if (timeView == 1) {
            selectedMinute = valTime;
        }

        // format the min and hours string
        Calendar calendar = Calendar.getInstance();
        // The calendar starts at the current date and time, so only the hour, minute and second
        // are replaced; the date part plays no role in the label.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.HOUR_OF_DAY, selectedHour);
        calendar.set(Calendar.MINUTE, selectedMinute);

        String timeText = "";

        // update label
        if (ReservationUtil.is24HourClock(this)) {
            timeText = ReservationUtil.formatTime(self, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        } else {
            // In 12-hour mode the AM_PM field decides which letter is expanded: for hour 14,
            // minute 30 the calendar reports PM, so the "P" in the formatted text becomes "PM";
            // for hour 9 the "A" becomes "AM".
            int amPm = calendar.get(Calendar.AM_PM);
            if (amPm == Calendar.AM) {
                timeText = ReservationUtil.formatTime(self, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)).replace("A", "AM");
            } else {
                timeText = ReservationUtil.formatTime(self, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)).replace("P", "PM");
            }
        }
        ((TextView) findViewById(R.id.hdr_time_tv)).setText(timeText);
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppDataUtils.applyAppTheme(self);

        // Colors are resolved from theme attributes after applyAppTheme, so they follow the chosen
        // theme.
        itemOffTextColor = AppDataUtils.getThemeColor(self, R.attr.timepickerItemOffTextColor);
        itemOnTextColor = AppDataUtils.getThemeColor(self, R.attr.timepickerItemOnTextColor);

        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.time_picker_dlg);

        int themeIndex = AppDataUtils.readStoredIndex(self);

        // dim background
        final Window window = self.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER_VERTICAL;
        // Assigning rather than OR-ing replaces the window's existing flags with FLAG_DIM_BEHIND
        // alone, which is what makes dimAmount take effect.
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // Theme indexes below 4 get a slightly lighter dim than the rest. API level 36 and newer
        // get a much lighter dim: 0.63 or 0.64 before that level, and 0.22 or 0.28 from it on.
        if (themeIndex < 4) {
            if (android.os.Build.VERSION.SDK_INT < 36) {
                wlp.dimAmount = 0.63f;
            } else {
                wlp.dimAmount = 0.22f;
            }
        } else {
            if (android.os.Build.VERSION.SDK_INT < 36) {
                wlp.dimAmount = 0.64f;
            } else {
                wlp.dimAmount = 0.28f;
            }
        }
        window.setAttributes(wlp);

//------------------------------
        if (getIntent().hasExtra("h")) {
            // Each extra is read only when present, so a missing one keeps the field default; "h"
            // and "m" set both the live selection and the initial value.
            selectedHour = getIntent().getIntExtra("h", -1);
            initialHour = selectedHour;
        }

        if (getIntent().hasExtra("m")) {
            selectedMinute = getIntent().getIntExtra("m", -1);
            initialMinute = selectedMinute;
        }

        if (getIntent().hasExtra("mg")) {
            // minuteGranule
            minuteStep = getIntent().getIntExtra("mg", 5);
        }

        if (getIntent().hasExtra("dh")) {
            startHour = getIntent().getIntExtra("dh", 0);
        }

        if (getIntent().hasExtra("uh")) {
            endHour = getIntent().getIntExtra("uh", 23);
        }

        if (getIntent().hasExtra("dm")) {
            startMinute = getIntent().getIntExtra("dm", 0);
        }

        if (getIntent().hasExtra("um")) {
            endMinute = getIntent().getIntExtra("um", 59);
        }

        if (getIntent().hasExtra("svi")) {
            servantIndex = getIntent().getIntExtra("svi", -1);
        }

        // Without an hour, a minute or an index the method returns before the title and OK button
        // are set up. The activity is not finished here, so onStart and onResume still run.
        if ((selectedHour == -1) || (selectedMinute == -1) || (servantIndex == -1)) {
            return;
        }
//------------------------------

        // Set title
        TextView dlgText = (TextView) findViewById(R.id.hdr_text_tv);
        // "tt" supplies the dialog title; without it the header text is blanked.
        if (getIntent().hasExtra("tt")) {
            dlgText.setText(getIntent().getStringExtra("tt"));
        } else {
            dlgText.setText("");
        }

//-------------------------
        // On ok button click, send back selected time
        ImageButton okBtn = (ImageButton) findViewById(R.id.dlg_ok_btn);
        // Mode 0 marks the OK button; the hour items use 1 and the minute items use 2.
        okBtn.setOnClickListener(new TimePickerClickListener(self, 0));
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public final void onResume() {
        super.onResume();
        final Handler handler = new Handler();
        // The Handler binds to the main thread's looper because onResume runs there. Both
        // runnables, one per list (0 and 1), run 300 ms later, after onStart has filled the lists.
        handler.postDelayed(new ScrollToSelected(self, 0), 300);
        handler.postDelayed(new ScrollToSelected(self, 1), 300);
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public final void onStart() {
        super.onStart();
        // Passing the current hour back with timeView 0 leaves the selection as it is and only
        // refreshes the header.
        int selectedHour = self.selectedHour;

//------------------------------
        updateTimeLabel(selectedHour, 0);
//------------------------------

        LinearLayout.LayoutParams listLlParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

        // The chained assignment gives all four margins the same dialog_btn_margin size.
        listLlParams.topMargin =
                listLlParams.bottomMargin =
                        getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin);
        listLlParams.leftMargin =
                listLlParams.rightMargin =
                        getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin);

//-------------------------
//      HOURS
//-------------------------
        TextView itemView;

        // fill layout with Time data
        ((LinearLayout) findViewById(R.id.hr_ll)).removeAllViews();

        // empty item
        int curHour = -1;
        // Leading blank entry with value -1, below any hour; it has no text, no color and no click
        // listener. The removeAllViews call above keeps repeated onStart calls from stacking
        // duplicate entries.
        itemView = new TimeItemView(self, curHour);
        itemView.setTextAppearance(R.style.dataForm_labelStyle);
        itemView.setSingleLine();
        itemView.setText("");
        itemView.setBackgroundResource(R.drawable.timepicker_item_off_selector);
        itemView.setEms(6);
        ((LinearLayout) findViewById(R.id.hr_ll)).addView(itemView, listLlParams);


        // populate layout
        for (int hour = startHour; hour <= endHour; hour++) {
            itemView = new TimeItemView(self, hour);
            itemView.setTextAppearance(R.style.dataForm_labelStyle);
            itemView.setSingleLine();
            itemView.setTextColor(itemOffTextColor);
            itemView.setBackgroundResource(R.drawable.timepicker_item_off_selector);
            itemView.setEms(6);

            // In 24-hour mode the bare number is shown. Otherwise hour 0 shows "0  am", 12 shows
            // "12  pm" and 13 shows "1  pm".
            if (ReservationUtil.is24HourClock(this)) {
                itemView.setText(hour + "");
            } else {
                if (hour <= 11) {
                    itemView.setText(hour + "  am");
                } else {
                    if (hour == 12) {
                        itemView.setText(hour + "  pm");
                    } else {
                        itemView.setText((hour - 12) + "  pm");
                    }
                }
            }

            itemView.setOnClickListener(new TimePickerClickListener(self, 1));
            ((LinearLayout) findViewById(R.id.hr_ll)).addView(itemView, listLlParams);
        }

        // empty item
        curHour = 61;
        // Trailing blank entry with value 61, above any hour from 0 to 23, so the real entries are
        // framed on both sides.
        itemView = new TimeItemView(self, curHour);
        itemView.setTextAppearance(R.style.dataForm_labelStyle);
        itemView.setSingleLine();
        itemView.setText("");
        itemView.setBackgroundResource(R.drawable.timepicker_item_off_selector);
        itemView.setEms(6);
        ((LinearLayout) findViewById(R.id.hr_ll)).addView(itemView, listLlParams);

//-------------------------
//      MINUTES
//-------------------------

        // fill layout with Time data
        ((LinearLayout) findViewById(R.id.mins_ll)).removeAllViews();

        // empty item
        int curMin = -1;
        // The minutes list follows the same pattern: a blank -1 entry, the stepped values, then a
        // blank 61 entry.
        itemView = new TimeItemView(self, curMin);
        itemView.setTextAppearance(R.style.dataForm_labelStyle);
        itemView.setSingleLine();
        itemView.setText("");
        itemView.setBackgroundResource(R.drawable.timepicker_item_off_selector);
        itemView.setEms(6);
        ((LinearLayout) findViewById(R.id.mins_ll)).addView(itemView, listLlParams);

        // populate layout
        for (int min = startMinute; min <= endMinute; min = min + minuteStep) {
            // Values run from startMinute for as long as they do not pass endMinute, so the last
            // entry can fall short of endMinute: with 0, 59 and step 10 it is 50.
            itemView = new TimeItemView(self, min);
            itemView.setTextAppearance(R.style.dataForm_labelStyle);
            itemView.setSingleLine();
            itemView.setTextColor(itemOffTextColor);
            itemView.setBackgroundResource(R.drawable.timepicker_item_off_selector);
            itemView.setEms(6);
            itemView.setText(min + "");
            itemView.setOnClickListener(new TimePickerClickListener(self, 2));
            ((LinearLayout) findViewById(R.id.mins_ll)).addView(itemView, listLlParams);
        }

        // empty item
        curMin = 61;
        // 61 lies outside 0 to 59, so this entry never matches a real minute.
        itemView = new TimeItemView(self, curMin);
        itemView.setTextAppearance(R.style.dataForm_labelStyle);
        itemView.setSingleLine();
        itemView.setText("");
        itemView.setBackgroundResource(R.drawable.timepicker_item_off_selector);
        itemView.setEms(6);
        ((LinearLayout) findViewById(R.id.mins_ll)).addView(itemView, listLlParams);
    }
}
//--------------------------------------------------------------------------------------------------
