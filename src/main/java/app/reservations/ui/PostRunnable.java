package app.reservations.ui;

import app.reports.widgets.CalendarBuildTask;
import gmin.app.reservations.ts.free.EmployeeAbsencesAct;
import gmin.app.reservations.ts.free.R;

/**
 * Brackets a build of the absence grid on the UI thread: mode 0 disables the week arrows and the
 * date button while the grid is built, any other mode enables them again.
 */
public final class PostRunnable implements Runnable {
    public final CalendarBuildTask task;
    public final int mode;

    public PostRunnable(CalendarBuildTask task, int mode) {
        this.task = task;
        this.mode = mode;
    }

    @Override
    public void run() {
        EmployeeAbsencesAct act = (EmployeeAbsencesAct) task.owner;
        boolean enabled = mode != 0;
        act.findViewById(R.id.date_arr_left).setEnabled(enabled);
        act.findViewById(R.id.date_arr_right).setEnabled(enabled);
        act.findViewById(R.id.date_buttonH).setEnabled(enabled);
    }
}
