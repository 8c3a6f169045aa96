/*
 * Takes the date picked in a DatePickerDialog, stores it in the activity's current year, month and
 * day, passes it with the static current employee id to ReservationUtil.populateTimeGrid, and then
 * refreshes the activity's date button.
 */
package app.reservations.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import gmin.app.reservations.ts.free.CsAppMl21Activity;

public final class DateSetHandler implements DatePickerDialog.OnDateSetListener {
    public final CsAppMl21Activity activity;

    public DateSetHandler(final CsAppMl21Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDateSet(final DatePicker datePicker, int year, int month, int dayOfMonth) {
        // Any year outside 1971–2100 is ignored and nothing changes. The month is stored
        // zero-based, as DatePicker delivers it.
        if (year >= 1971 && year <= 2100) {
            this.activity.curYear = year;
            this.activity.curMonth = month;
            this.activity.curDay = dayOfMonth;
            ReservationUtil.populateTimeGrid(this.activity.self, this.activity.db, this.activity.config, this.activity.handler, year, month, dayOfMonth, CsAppMl21Activity.currentEmployeeId);
            this.activity.updateDateButton();
        }
    }
}
