/*
 * Click handler for TimePickerDlgAct. Mode 0 returns the result: the servant index, the selected
 * hour and minute, and the initial hour and minute go back under svi, h, m, fh and fm with
 * RESULT_OK before the activity finishes. Mode 1 handles a tap on an hour item, and any other mode
 * a tap on a minute item. Both reset each time item in their column to the off look, highlight the
 * tapped one, report its value to updateTimeLabel and scroll the column.
 */
package app.reservations.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.TimePickerDlgAct;

public final class TimePickerClickListener implements View.OnClickListener {
    public final int mode;
    public final TimePickerDlgAct act;

    public TimePickerClickListener(TimePickerDlgAct A, int M) {
        this.mode = M;
        this.act = A;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0: {
                Intent intent = new Intent();
                TimePickerDlgAct A = this.act;
                intent.putExtra("svi", A.servantIndex);
                intent.putExtra("h", A.selectedHour);
                intent.putExtra("m", A.selectedMinute);
                intent.putExtra("fh", A.initialHour);
                intent.putExtra("fm", A.initialMinute);
                A.setResult(Activity.RESULT_OK, intent);
                A.finish();
                break;
            }
            case 1: {
                TimePickerDlgAct A = this.act;
                Activity self = A.self;

                // Only TimeItemView children are reset; any other kind of child view is skipped.
                for (int i = 0; i < ((LinearLayout)self.findViewById(R.id.hr_ll)).getChildCount(); i++) {
                    if (((LinearLayout)self.findViewById(R.id.hr_ll)).getChildAt(i) instanceof TimeItemView) {
                        TimeItemView bRef = (TimeItemView) ((LinearLayout) self.findViewById(R.id.hr_ll)).getChildAt(i);
                        bRef.setBackgroundResource(R.drawable.timepicker_item_off_selector);
                        bRef.setTypeface(null, Typeface.NORMAL);
                        bRef.setTextColor(TimePickerDlgAct.itemOffTextColor);
                    }
                }
                // The clicked view must be a TimeItemView, or this cast throws ClassCastException.
                TimeItemView B = (TimeItemView) v;
                B.setBackgroundResource(AppDataUtils.getThemeResourceId(self, R.attr.timepickerItemOnBackground));
                B.setTypeface(null, Typeface.NORMAL);
                B.setTextColor(TimePickerDlgAct.itemOnTextColor);

                // who 0 marks the value as an hour; the scroll that follows leaves one and a half
                // item heights above the tapped item, so a top of 400 and a height of 40 scroll to
                // 340.
                A.updateTimeLabel(B.value, 0);

                ((ScrollView)self.findViewById(R.id.hr_sv)).scrollTo(0, B.getTop() - (int) (B.getHeight() * 1.5f));
                break;
            }
            default: {
                TimePickerDlgAct A = this.act;
                Activity self = A.self;

                for (int i = 0; i < ((LinearLayout)self.findViewById(R.id.mins_ll)).getChildCount(); i++) {
                    if (((LinearLayout)self.findViewById(R.id.mins_ll)).getChildAt(i) instanceof TimeItemView) {
                        TimeItemView bRef = (TimeItemView) ((LinearLayout) self.findViewById(R.id.mins_ll)).getChildAt(i);
                        bRef.setBackgroundResource(R.drawable.timepicker_item_off_selector);
                        bRef.setTypeface(null, Typeface.NORMAL);
                        bRef.setTextColor(TimePickerDlgAct.itemOffTextColor);
                    }
                }
                TimeItemView B = (TimeItemView) v;
                B.setBackgroundResource(AppDataUtils.getThemeResourceId(self, R.attr.timepickerItemOnBackground));
                B.setTypeface(null, Typeface.NORMAL);
                B.setTextColor(TimePickerDlgAct.itemOnTextColor);

                // Mirrors the hour branch, using who 1, the mins_ll column and the mins_sv scroll
                // view.
                A.updateTimeLabel(B.value, 1);

                ((ScrollView)self.findViewById(R.id.mins_sv)).scrollTo(0, B.getTop() - (int) (B.getHeight() * 1.5f));
                break;
            }
        }
        return;
    }
}
