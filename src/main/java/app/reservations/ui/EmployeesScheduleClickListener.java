/*
 * Handles three buttons of the employees schedule screen by mode. Mode 0 opens the absences
 * screen, mode 1 opens the employee editor with an "e" extra of -1, and any other mode closes the
 * screen with RESULT_OK.
 */
package app.reservations.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import gmin.app.reservations.ts.free.EditEmployeeAct;
import gmin.app.reservations.ts.free.EmployeeAbsencesAct;
import gmin.app.reservations.ts.free.EmployeesSchedule;
import gmin.app.reservations.ts.free.R;

public final class EmployeesScheduleClickListener implements View.OnClickListener {

    public final EmployeesSchedule schedule;
    public final int mode;

    public EmployeesScheduleClickListener(EmployeesSchedule activity, int mode) {
        this.mode = mode;
        schedule = activity;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                // The request code comes from an integer resource, so onActivityResult must read
                // the same resource to recognise the reply.
                schedule.startActivityForResult(new Intent(schedule.activity,
                                EmployeeAbsencesAct.class),
                        schedule
                                .getResources()
                                .getInteger(
                                        R.integer.EMPLOYEES_ABSENCE_ACTIVITY_ID));
                break;


            case 1:
                Intent intent = new Intent(schedule.activity, EditEmployeeAct.class);
                intent.putExtra("e", new Long(-1));
                // The request code is 3 * 7697 = 23091, and the result handler must compare
                // against that value.
                schedule.startActivityForResult(intent, 3 * 7697);
                break;

            default:
                schedule.setResult(Activity.RESULT_OK);
                schedule.finish();
        }
    }
}
