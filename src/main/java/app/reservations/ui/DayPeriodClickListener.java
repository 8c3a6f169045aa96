/*
 * Click handler that opens the day-period screen for one employee and day, passing the employee
 * id, day index and client-in-schedule flag as the intent extras "e", "d" and "cis".
 */
package app.reservations.ui;

import android.content.Intent;
import android.view.View;

import gmin.app.reservations.ts.free.EmployeesSchedule;
import gmin.app.reservations.ts.free.SetDayPeriodAct;

public final class DayPeriodClickListener implements View.OnClickListener {
    private final long employeeId;
    private final int dayIndex;
    private final EmployeesSchedule schedule;
    private final boolean clientInSchedule;

    public DayPeriodClickListener(final EmployeesSchedule aDaySchedule, final long anEmployeeId, final int aDayIndex, final boolean aClientInSchedule) {
        schedule = aDaySchedule;
        employeeId = anEmployeeId;
        dayIndex = aDayIndex;
        clientInSchedule = aClientInSchedule;
    }

    @Override
    public final void onClick(final View v) {
        final Intent intent = new Intent(schedule.activity, SetDayPeriodAct.class);
        intent.putExtra("e", employeeId);
        intent.putExtra("d", dayIndex);
        intent.putExtra("cis", clientInSchedule);
        // The result comes back to the schedule object under request code 23093, so its result
        // handling has to compare against that same number.
        schedule.startActivityForResult(intent, 23093);
    }
}
