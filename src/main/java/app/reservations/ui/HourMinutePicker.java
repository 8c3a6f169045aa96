/*
 * Builds and shows a popup time picker with two scrolling button columns, one button per hour in a
 * range and one per minute at a fixed step, each column framed by blank padding buttons. show
 * resets the picker's state, applies the caller's overrides and fills the columns. It then posts
 * delayed tasks that scroll each column to the current choice. Slot buttons get a
 * TimeSlotClickListener in mode 0 for hours or mode 1 for minutes, and updateHeaderTime keeps
 * selectedHour, selectedMinute and the header text in step. The OK button hands the picker, the
 * popup and the callback to a PopupClickListener in mode 3.
 */
package app.reservations.ui;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.reservations.ui.BaseActivity;
import gmin.app.reservations.ts.free.R;
import ui.listeners.PopupClickListener;
import app.reservations.ui.PopupBuilder;

import java.util.Calendar;

public final class HourMinutePicker {
    public int offTextColor = 0;
    public int onTextColor = 0;
    /**
     * initialHour and initialMinute keep the time passed to show, while selectedHour and
     * selectedMinute follow later changes; -1 means not set.
     */
    public int initialHour = -1;
    public int initialMinute = -1;
    public int selectedHour = -1;
    public int selectedMinute = -1;
    /**
     * All of these are reset on each show call, so the initializers matter only before the first
     * call.
     */
    public int minuteStep = 5;
    public int minHour = 0;
    public int maxHour = 23;
    public int minMinute = 0;
    public int maxMinute = 60-1;
    public int presetValue = -1;

    /**
     * ih and im are the starting hour and minute, ms the minute step, mh and Mh the lowest and
     * highest hour, and pv the preset value; callback receives the OK result and anchor positions
     * the popup.
     */
    public final void show(BaseActivity activity, int ih, int im, int ms, int mh, int Mh, int pv, Handler.Callback callback, TextView anchor) {
        PopupBuilder pwBuilder = new PopupBuilder(16, false);
        pwBuilder.inflate(activity, R.layout.time_picker_dlg);
        View dlgView = (View) pwBuilder.contentView;
        PopupWindow pw = (PopupWindow) pwBuilder.popupWindow;
        offTextColor = AppDataUtils.getThemeColor(activity, R.attr.timepickerItemOffTextColor);
        onTextColor = AppDataUtils.getThemeColor(activity, R.attr.timepickerItemOnTextColor);
        // Defaults are restored before the overrides, so values from an earlier show call never
        // carry into this one.
        presetValue = -1;
        selectedHour = ih;
        initialHour = ih;
        selectedMinute = im;
        initialMinute = im;
        minuteStep = 5;
        minHour = 0;
        maxHour = 24 - 1;
        minMinute = 0;
        maxMinute = 60 - 1;
        // Only positive arguments override, so 0 or a negative keeps the default; for example, mh
        // 8, Mh 18 and ms 0 give hours 8 to 18 at a 5-minute step, and Mh 0 leaves the top hour at
        // 23.
        if (ms > 0) {
            minuteStep = ms;
        }
        if (mh > 0) {
            minHour = mh;
        }
        if (Mh > 0) {
            maxHour = Mh;
        }
        if (pv > 0) {
            presetValue = pv;
        }
        // Nothing is built or shown unless both start values are set and pv was positive;
        // otherwise the call only leaves the fields reset.
        if ((ih != -1) && (im != -1) && (presetValue != -1)) {

            ((TextView)dlgView.findViewById(R.id.hdr_text_tv)).setText("");

            dlgView.findViewById(R.id.dlg_ok_btn).setOnClickListener(
                    new PopupClickListener(this, pw, callback, 3));

            // Passing selectedHour with who 0 leaves the selection unchanged and just writes the
            // starting time into the header.
            updateHeaderTime(activity, dlgView, selectedHour, 0);

            LinearLayout.LayoutParams timeSlotParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The same dialog_btn_margin applies on all four sides, and these params are shared by
            // every slot button in both columns.
            timeSlotParams.topMargin = timeSlotParams.bottomMargin = activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin);
            timeSlotParams.leftMargin = timeSlotParams.rightMargin = activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin);
            ((LinearLayout)dlgView.findViewById(R.id.hr_ll)).removeAllViews();
            // blank slot before the first hour
            IndexedButton headerSlot = new IndexedButton(activity, -1);
            headerSlot.setTextAppearance(R.style.dataForm_labelStyle);
            headerSlot.setSingleLine();
            headerSlot.setText("");
            headerSlot.setBackgroundResource(R.drawable.timepicker_item_off_selector);
            headerSlot.setEms(6);
            ((LinearLayout)dlgView.findViewById(R.id.hr_ll)).addView(headerSlot, timeSlotParams);
            // In 12-hour mode the labels read, for example, 0 am for 0, 12 pm for 12 and 1 pm for
            // 13; in 24-hour mode the bare number is shown.
            for (int i = minHour; i <= maxHour; i++) {
                IndexedButton timeSlot = new IndexedButton(activity, i);
                timeSlot.setTextAppearance(R.style.dataForm_labelStyle);
                timeSlot.setSingleLine();
                timeSlot.setTextColor(offTextColor);
                timeSlot.setBackgroundResource(R.drawable.timepicker_item_off_selector);
                timeSlot.setEms(6);
                if (ReservationUtil.is24HourClock(activity))
                    timeSlot.setText(i + "");
                else {
                    if (i <= 11) timeSlot.setText(i + "  " + "am");
                    else if (i == 12) timeSlot.setText(i + "  " + "pm");
                    else timeSlot.setText((i-12) + "  " + "pm");
                }
                // The button's index is the hour it stands for, and mode 0 marks it as an hour
                // slot.
                timeSlot.setOnClickListener(new TimeSlotClickListener(this, dlgView, activity, 0));

                ((LinearLayout)dlgView.findViewById(R.id.hr_ll)).addView(timeSlot, timeSlotParams);
            }
            // blank slot after the last hour
            headerSlot = new IndexedButton(activity, 61);
            headerSlot.setTextAppearance(R.style.dataForm_labelStyle);
            headerSlot.setSingleLine();
            headerSlot.setText("");
            headerSlot.setBackgroundResource(R.drawable.timepicker_item_off_selector);
            headerSlot.setEms(6);
            ((LinearLayout)dlgView.findViewById(R.id.hr_ll)).addView(headerSlot, timeSlotParams);

            ((LinearLayout)dlgView.findViewById(R.id.mins_ll)).removeAllViews();
            // blank slot before the first minute
            headerSlot = new IndexedButton(activity, -1);
            headerSlot.setTextAppearance(R.style.dataForm_labelStyle);
            headerSlot.setSingleLine();
            headerSlot.setText("");
            headerSlot.setBackgroundResource(R.drawable.timepicker_item_off_selector);
            headerSlot.setEms(6);
            ((LinearLayout)dlgView.findViewById(R.id.mins_ll)).addView(headerSlot, timeSlotParams);
            // With the defaults, a step of 5 from 0 to 59 gives 12 buttons, 0 through 55; a step
            // of 7 would give 0, 7, and so on up to 56.
            for (int i = minMinute; i <= maxMinute; i = i + minuteStep) {
                IndexedButton timeSlot = new IndexedButton(activity, i);
                timeSlot.setTextAppearance(R.style.dataForm_labelStyle);
                timeSlot.setSingleLine();
                timeSlot.setTextColor(offTextColor);
                timeSlot.setBackgroundResource(R.drawable.timepicker_item_off_selector);
                timeSlot.setEms(6);
                timeSlot.setText(i + "");
                // Mode 1 marks a minute slot.
                timeSlot.setOnClickListener(new TimeSlotClickListener(this, dlgView, activity, 1));

                ((LinearLayout)dlgView.findViewById(R.id.mins_ll)).addView(timeSlot, timeSlotParams);
            }
            // blank slot after the last minute
            headerSlot = new IndexedButton(activity, 61);
            headerSlot.setTextAppearance(R.style.dataForm_labelStyle);
            headerSlot.setSingleLine();
            headerSlot.setText("");
            headerSlot.setBackgroundResource(R.drawable.timepicker_item_off_selector);
            headerSlot.setEms(6);
            ((LinearLayout)dlgView.findViewById(R.id.mins_ll)).addView(headerSlot, timeSlotParams);

            // run after the slots have been laid out
            new Handler().postDelayed(new ScrollToSelectedSlotTask(this, dlgView, activity, 0), 300);
            new Handler().postDelayed(new ScrollToSelectedSlotTask(this, dlgView, activity, 1), 300);

            // The index read by AppDataUtils.readStoredIndex is passed through to
            // PopupBuilder.show along with the anchor.
            pwBuilder.show(activity, anchor, AppDataUtils.readStoredIndex(activity));
        }
    }

    /**
     * who 0 stores ref as the hour, who 1 stores it as the minute, and any other value changes
     * neither; the header is then rebuilt from both through a Calendar with seconds zeroed.
     * Example: hour 14 and minute 30 on a 12-hour clock give PM from AM_PM, and each P in the
     * formatted text is widened to PM.
     */
    public final void updateHeaderTime(Activity activity, View dlgView, int ref, int who) {
        if (who == 0)
            selectedHour = ref;
        else if (who == 1)
            selectedMinute = ref;
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.HOUR_OF_DAY, selectedHour);
        cal.set(Calendar.MINUTE, selectedMinute);
        String timeStamp;
        if (ReservationUtil.is24HourClock(activity))
            timeStamp = ReservationUtil.formatTime(activity, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
        else {
            if (cal.get(Calendar.AM_PM) == Calendar.AM)
                timeStamp = ReservationUtil.formatTime(activity, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)).replace("A", "AM");
            else
                timeStamp = ReservationUtil.formatTime(activity, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)).replace("P", "PM");
        }
        ((TextView)dlgView.findViewById(R.id.hdr_time_tv)).setText(timeStamp);
    }
}
