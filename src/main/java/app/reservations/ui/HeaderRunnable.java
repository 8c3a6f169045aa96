package app.reservations.ui;

import android.view.ViewGroup;

import gmin.app.reservations.ts.free.EmployeeAbsencesAct;
import gmin.app.reservations.ts.free.R;

/**
 * Prepares the employee name column of the absence grid: empties it and gives it the label column
 * width with the day gap on its right.
 */
public final class HeaderRunnable implements Runnable {
    public final EmployeeAbsencesAct activity;
    public final int columnWidth;
    public final int rightMargin;

    public HeaderRunnable(EmployeeAbsencesAct activity, int columnWidth, int rightMargin) {
        this.activity = activity;
        this.columnWidth = columnWidth;
        this.rightMargin = rightMargin;
    }

    @Override
    public void run() {
        ViewGroup names = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.srvcs_vscroll)).getChildAt(0);
        names.removeAllViews();
        ViewGroup.LayoutParams lp = names.getLayoutParams();
        lp.width = columnWidth;
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).rightMargin = rightMargin;
        }
        names.setLayoutParams(lp);
    }
}
