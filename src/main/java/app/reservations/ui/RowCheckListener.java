package app.reservations.ui;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import gmin.app.reservations.ts.free.MassMessageActivity2;
import gmin.app.reservations.ts.free.R;

/**
 * Check listener of the mass message rows. Kind 3 is the "all" checkbox: unless the activity is
 * resetting it (suppressCheck false), it sets every row checkbox the same way. Every other kind is
 * a row checkbox (mode 4 rows use 0, mode 2 rows 1, mode 3 rows 2, mode 1 rows 4): the activity's
 * items become the keys of the checked rows, and the number of recipients is shown again.
 */
public final class RowCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final MassMessageActivity2 activity;

    public RowCheckListener(MassMessageActivity2 activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        MassMessageActivity2 act = this.activity;
        if (this.kind == 3) {
            if (!act.suppressCheck) {
                return;
            }
            LinearLayout rows = (LinearLayout) act.findViewById(R.id.cb_rows_ll);
            for (int i = 0; i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i);
                if (!(row instanceof LinearLayout)) {
                    continue;
                }
                LinearLayout rowLayout = (LinearLayout) row;
                for (int j = 0; j < rowLayout.getChildCount(); j++) {
                    if (rowLayout.getChildAt(j) instanceof LongKeyCheckBox) {
                        ((LongKeyCheckBox) rowLayout.getChildAt(j)).setChecked(isChecked);
                    }
                }
            }
            return;
        }
        // items is rebuilt from the row checkboxes shown now, so keys of an earlier list do not stay
        act.items.clear();
        LinearLayout rows = (LinearLayout) act.findViewById(R.id.cb_rows_ll);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (!(row instanceof LinearLayout)) {
                continue;
            }
            LinearLayout rowLayout = (LinearLayout) row;
            for (int j = 0; j < rowLayout.getChildCount(); j++) {
                View child = rowLayout.getChildAt(j);
                if (child instanceof LongKeyCheckBox && ((LongKeyCheckBox) child).isChecked()) {
                    act.items.add(((LongKeyCheckBox) child).key);
                }
            }
        }
        ((TextView) act.findViewById(R.id.msgsnum_tv)).setText("" + MassMessageHolder.collectNumbers(act).size());
    }
}
