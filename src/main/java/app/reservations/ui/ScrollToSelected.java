/*
 * Highlights the time-picker entry matching the selected hour (type 0) or the selected minute (any
 * other type), then smoothly scrolls the matching scroll view toward it. The code walks the
 * children of the list, checks only TimeItemView entries, restyles the first whose value matches,
 * and computes the scroll target from that entry's position. It should run after layout has
 * happened, because getTop and getHeight return 0 before the list is laid out.
 */
package app.reservations.ui;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.TimePickerDlgAct;

public final class ScrollToSelected implements Runnable {
    public final int type;
    public final TimePickerDlgAct act;

    public ScrollToSelected(final TimePickerDlgAct act, final int type) {
        this.type = type;
        this.act = act;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                final Activity self = act.self;
                ((LinearLayout) self.findViewById(R.id.hr_ll)).invalidate();
                // -1 marks "no match found"; with no matching child, nothing is restyled or
                // scrolled.
                int top = -1;
                int i = 0;
                while (true) {
                    if (i >= ((LinearLayout) self.findViewById(R.id.hr_ll)).getChildCount()) {
                        break;
                    }
                    if (((LinearLayout) self.findViewById(R.id.hr_ll)).getChildAt(i) instanceof TimeItemView) {
                        final TimeItemView timeItemView = (TimeItemView) ((LinearLayout) self.findViewById(R.id.hr_ll)).getChildAt(i);
                        if (timeItemView.value == act.selectedHour) {
                            // The target sits one and a half item heights above the match, so
                            // earlier entries stay visible above it. For example, a top of 600 and
                            // a height of 40 give 600 − 60 = 540.
                            top = timeItemView.getTop() - (int) (timeItemView.getHeight() * 1.5f);
                            timeItemView.setBackgroundResource(AppDataUtils.getThemeResourceId(self, R.attr.timepickerItemOnBackground));
                            // A null typeface with style 0 applies the default typeface in its
                            // normal style.
                            timeItemView.setTypeface(null, 0);
                            timeItemView.setTextColor(TimePickerDlgAct.itemOnTextColor);
                            timeItemView.setPressed(false);
                            break;
                        }
                    }
                    ++i;
                }
                if (top != -1) {
                    ((ScrollView) self.findViewById(R.id.hr_sv)).smoothScrollTo(0, top);
                    break;
                }
                break;
            }
            default: {
                final Activity self2 = act.self;
                ((LinearLayout) self2.findViewById(R.id.hr_ll)).invalidate();
                int top2 = -1;
                int j = 0;
                while (true) {
                    // The minute list is scanned with the same matching and offset rules as the
                    // hour list.
                    if (j >= ((LinearLayout) self2.findViewById(R.id.mins_ll)).getChildCount()) {
                        break;
                    }
                    if (((LinearLayout) self2.findViewById(R.id.mins_ll)).getChildAt(j) instanceof TimeItemView) {
                        final TimeItemView timeItemView2 = (TimeItemView) ((LinearLayout) self2.findViewById(R.id.mins_ll)).getChildAt(j);
                        if (timeItemView2.value == act.selectedMinute) {
                            top2 = timeItemView2.getTop() - (int) (timeItemView2.getHeight() * 1.5f);
                            timeItemView2.setBackgroundResource(AppDataUtils.getThemeResourceId(self2, R.attr.timepickerItemOnBackground));
                            timeItemView2.setTypeface(null, 0);
                            timeItemView2.setTextColor(TimePickerDlgAct.itemOnTextColor);
                            break;
                        }
                    }
                    ++j;
                }
                if (top2 != -1) {
                    ((ScrollView) self2.findViewById(R.id.mins_sv)).smoothScrollTo(0, top2);
                    break;
                }
                break;
            }
        }
    }
}
