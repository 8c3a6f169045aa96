package app.reservations.ui;

import android.view.ViewGroup;

import gmin.app.reservations.ts.free.EmployeeAbsencesAct;
import gmin.app.reservations.ts.free.R;

/**
 * Clears a part of the absence grid before it is filled again: mode 0 empties the day bar, any other
 * mode empties the employee rows.
 */
public final class UiRunnable implements Runnable {
    public final EmployeeAbsencesAct activity;
    public final int mode;

    public UiRunnable(EmployeeAbsencesAct activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void run() {
        int scrollId = mode == 0 ? R.id.date_buttons_hscroll : R.id.reservation_rows_vscroll;
        ((ViewGroup) ((ViewGroup) activity.findViewById(scrollId)).getChildAt(0)).removeAllViews();
    }
}
