/*
 * Stores the time chosen in a TimePickerDialog, an hour of day from 0 to 23 and a minute, in
 * static fields of CsAppMl21Activity, overwriting any previous choice.
 */
package app.reservations.ui;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import gmin.app.reservations.ts.free.CsAppMl21Activity;

public final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    @Override
    public final void onTimeSet(TimePicker view, int hour, int minute) {
        CsAppMl21Activity.timePickerHour = hour;
        CsAppMl21Activity.timePickerMinute = minute;
    }
}
