package app.reservations.ui;

import android.app.Activity;
import android.view.View;

import gmin.app.reservations.ts.free.CsAppMl21Activity;

/**
 * Long press on the main screen; activity must be a CsAppMl21Activity. Kind 0 (the column of a
 * day off) and 2 (an employee's day column) open the free place popup for the hour under the
 * finger, 1 opens the day menu of a day button, 3 (an appointment in the grid) and 5 (an
 * appointment in the cache strip) open the appointment popup, 4 opens the hour popup. The press
 * is reported as handled, so no click follows it.
 */
public final class AppointmentLongClickListener implements View.OnLongClickListener {
    public final Activity activity;
    public final int kind;

    public AppointmentLongClickListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final boolean onLongClick(View view) {
        CsAppMl21Activity main = (CsAppMl21Activity) this.activity;
        switch (this.kind) {
            case 1: {
                DayButton dayButton = (DayButton) view;
                main.showDateLabelMenu(dayButton.year, dayButton.month, dayButton.day,
                        CsAppMl21Activity.currentEmployeeId, dayButton.getText().toString(), view);
                break;
            }
            case 3:
            case 5:
                main.showAppointmentPopup(view, this.activity);
                break;
            case 4:
                main.showHourPopup(view);
                break;
            default:
                main.showFreePlacePopup(view);
                break;
        }
        return true;
    }
}
