/*
 * Holds an employee and a day for one grid cell; a click opens the absence editor for that
 * employee and day, and the result returns to the absence grid activity.
 */
package app.reservations.ui;

import android.content.Intent;
import android.view.View;

import gmin.app.reservations.ts.free.EditAbsenceAct;
import gmin.app.reservations.ts.free.EmployeeAbsencesAct;
import gmin.app.reservations.ts.free.R;

/** A free day cell of the absence grid: opens a new absence of that employee on that day. */
public final class AbsenceCellClickListener implements View.OnClickListener {
    public final EmployeeAbsencesAct activity;
    public final long employeeId;
    public final int year;
    public final int month;
    public final int day;

    public AbsenceCellClickListener(EmployeeAbsencesAct activity, long employeeId, int year, int month, int day) {
        this.activity = activity;
        this.employeeId = employeeId;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, EditAbsenceAct.class);
        // The employee and day travel under the short extra keys ei, y, m and d.
        intent.putExtra("ei", employeeId);
        intent.putExtra("y", year);
        intent.putExtra("m", month);
        intent.putExtra("d", day);
        // The request code from the integer resource comes back with the result, so the grid
        // activity can tell this return apart.
        activity.startActivityForResult(intent, activity.getResources().getInteger(R.integer.EDIT_ABSENCE_ACTIVITY_ID));
    }
}
