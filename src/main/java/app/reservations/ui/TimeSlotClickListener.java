/*
 * Click listener for the hour column (mode 0) and minute column (any other mode) of a time picker.
 * A tap restyles every button in that column as off and marks the tapped one as on. It reports the
 * tapped button's index to the picker with a column flag. It then jumps the scroll view so the
 * button sits one and a half button heights below the top.
 */
package app.reservations.ui;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import gmin.app.reservations.ts.free.R;

public final class TimeSlotClickListener implements View.OnClickListener {

    public final HourMinutePicker picker;
    public final View view;
    public final Activity activity;
    /**
     * 0 selects the hour column; any other value selects the minute column.
     */
    public final int mode;

    public TimeSlotClickListener(HourMinutePicker picker, View view, Activity activity, int mode) {
        this.mode = mode;
        this.picker = picker;
        this.view = view;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                IndexedButton indexedButton;
                IndexedButton clickedButton;
                // Every button in the column is reset to the off style first, so only the tapped
                // one stays highlighted.
                for (int i = 0; i < ((LinearLayout) view.findViewById(R.id.hr_ll))
                        .getChildCount(); ++i) {
                    if (((LinearLayout) view.findViewById(R.id.hr_ll)).getChildAt(i) instanceof IndexedButton) {
                        indexedButton = (IndexedButton) ((LinearLayout) view.findViewById(R.id.hr_ll)).getChildAt(i);
                        indexedButton.setBackgroundResource(R.drawable.timepicker_item_off_selector);
                        indexedButton.setTypeface(null, Typeface.NORMAL);
                        indexedButton.setTextColor(picker.offTextColor);
                    }
                }
                // v must be an IndexedButton or the cast throws, and its index is what the picker
                // receives.
                clickedButton = (IndexedButton) v;
                clickedButton.setBackgroundResource(AppDataUtils.getThemeResourceId(activity,
                        R.attr.timepickerItemOnBackground));
                clickedButton.setTypeface(null, Typeface.NORMAL);
                clickedButton.setTextColor(picker.onTextColor);
                // Flag 0 tells updateHeaderTime that the index is an hour. The scroll then jumps
                // at once rather than smoothly; for example, top 400 and height 30 scroll to 400 -
                // 45 = 355.
                picker.updateHeaderTime(activity, view, clickedButton.index, 0);
                ((ScrollView) view.findViewById(R.id.hr_sv)).scrollTo(0, clickedButton.getTop()
                        - (int) (clickedButton.getHeight() * 1.5f));
                break;

            default:
                // The minute column is reset the same way.
                for (int i = 0; i < ((LinearLayout) view.findViewById(R.id.mins_ll))
                        .getChildCount(); ++i) {
                    if (((LinearLayout) view.findViewById(R.id.mins_ll)).getChildAt(i) instanceof IndexedButton) {
                        indexedButton = (IndexedButton) ((LinearLayout) view.findViewById(R.id.mins_ll))
                                .getChildAt(i);
                        indexedButton.setBackgroundResource(R.drawable.timepicker_item_off_selector);
                        indexedButton.setTypeface(null, Typeface.NORMAL);
                        indexedButton.setTextColor(picker.offTextColor);
                    }
                }
                clickedButton = (IndexedButton) v;
                clickedButton.setBackgroundResource(AppDataUtils.getThemeResourceId(activity,
                        R.attr.timepickerItemOnBackground));
                clickedButton.setTypeface(null, Typeface.NORMAL);
                clickedButton.setTextColor(picker.onTextColor);
                // Flag 1 marks the index as a minute, and the minute scroll view mins_sv is moved
                // the same way.
                picker.updateHeaderTime(activity, view, clickedButton.index, 1);
                ((ScrollView) view.findViewById(R.id.mins_sv)).scrollTo(0, clickedButton.getTop()
                        - (int) (clickedButton.getHeight() * 1.5f));

        }

    }
}
