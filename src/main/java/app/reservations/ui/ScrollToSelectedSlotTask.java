/*
 * Highlights the selected hour (mode 0) or minute (any other mode) in a time picker's button
 * column. It then smoothly scrolls that column so the button sits one and a half button heights
 * below the top. Buttons are matched by their index against the picker's selected value. Only the
 * first match is styled, and the other buttons keep their current style.
 */
package app.reservations.ui;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import gmin.app.reservations.ts.free.R;

public final class ScrollToSelectedSlotTask implements Runnable {

    public final HourMinutePicker picker;
    public final View view;
    public final Activity activity;
    public final int mode;

    public ScrollToSelectedSlotTask(HourMinutePicker picker, View view, Activity activity, int mode) {
        this.mode = mode;
        this.picker = picker;
        this.view = view;
        this.activity = activity;
    }

    @Override
    public void run() {

        IndexedButton indexedButton;
        // -1 marks that no button matched; in that case no scroll happens.
        int topHil = -1;

        ((LinearLayout) view.findViewById(R.id.hr_ll)).invalidate();
        switch (mode) {
            case 0:
                // Children that are not IndexedButton are skipped, so the column may mix other
                // views with buttons.
                for (int i = 0; i < ((LinearLayout) view.findViewById(R.id.hr_ll))
                        .getChildCount(); ++i) {
                    if (((LinearLayout) view.findViewById(R.id.hr_ll)).getChildAt(i) instanceof IndexedButton) {
                        indexedButton = (IndexedButton) ((LinearLayout) view
                                .findViewById(R.id.hr_ll)).getChildAt(i);
                        if (indexedButton.index == picker.selectedHour) {
                            // getTop and getHeight are zero before layout, so the offset is
                            // meaningful only once the column is laid out. For example, top 600
                            // and height 40 give 600 - 60 = 540. A height of 25 gives 37.5, which
                            // is truncated to 37.
                            topHil = indexedButton.getTop()
                                    - (int) (indexedButton.getHeight() * 1.5f);
                            indexedButton.setBackgroundResource(AppDataUtils.getThemeResourceId(activity,
                                    R.attr.timepickerItemOnBackground));
                            indexedButton.setTypeface(null, Typeface.NORMAL);
                            indexedButton.setTextColor(picker.onTextColor);
                            // Only the hour branch also clears the pressed state.
                            indexedButton.setPressed(false);
                            break;
                        }
                    }
                }
                if (topHil != -1) {
                    ((ScrollView) view.findViewById(R.id.hr_sv)).smoothScrollTo(0, topHil);
                }
                break;

            default:
                for (int i = 0; i < ((LinearLayout) view.findViewById(R.id.mins_ll))
                        .getChildCount(); ++i) {
                    if (((LinearLayout) view.findViewById(R.id.mins_ll)).getChildAt(i) instanceof IndexedButton) {
                        indexedButton = (IndexedButton) ((LinearLayout) view
                                .findViewById(R.id.mins_ll)).getChildAt(i);
                        if (indexedButton.index == picker.selectedMinute) {
                            topHil = indexedButton.getTop()
                                    - (int) (indexedButton.getHeight() * 1.5f);
                            indexedButton.setBackgroundResource(AppDataUtils.getThemeResourceId(activity,
                                    R.attr.timepickerItemOnBackground));
                            indexedButton.setTypeface(null, Typeface.NORMAL);
                            indexedButton.setTextColor(picker.onTextColor);
                            break;
                        }
                    }
                }
                // The minute branch scrolls its own scroll view, mins_sv.
                if (topHil != -1) {
                    ((ScrollView) view.findViewById(R.id.mins_sv)).smoothScrollTo(0, topHil);
                }

        }

    }
}
