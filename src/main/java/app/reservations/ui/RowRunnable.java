package app.reservations.ui;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import gmin.app.reservations.ts.free.EmployeeAbsencesAct;
import gmin.app.reservations.ts.free.R;

/**
 * Adds a built view to the absence grid on the UI thread: mode 1 a day cell to the day bar, any
 * other mode an employee row to the grid rows.
 */
public final class RowRunnable implements Runnable {
    public final EmployeeAbsencesAct activity;
    public final LinearLayout layout;
    public final LinearLayout.LayoutParams params;
    public final int mode;

    public RowRunnable(EmployeeAbsencesAct activity, LinearLayout layout, LinearLayout.LayoutParams params, int mode) {
        this.activity = activity;
        this.layout = layout;
        this.params = params;
        this.mode = mode;
    }

    @Override
    public void run() {
        int scrollId = mode == 1 ? R.id.date_buttons_hscroll : R.id.reservation_rows_vscroll;
        ((ViewGroup) ((ViewGroup) activity.findViewById(scrollId)).getChildAt(0)).addView(layout, params);
    }
}
