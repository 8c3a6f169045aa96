package app.reservations.ui;

import android.app.Activity;
import android.view.View;

import gmin.app.reservations.ts.free.CsAppMl21Activity;

/**
 * Long press on an employee's label in the days bar of the main screen (activity must be a
 * CsAppMl21Activity, the view a CustomerItemView): opens the day menu for that employee on the
 * label's date, titled with the employee's name. The press is reported as handled.
 */
public final class EmployeeLongClickListener implements View.OnLongClickListener {
    public final Activity activity;
    public final PendingUpdate employee;
    public final String employeeName;

    public EmployeeLongClickListener(Activity activity, PendingUpdate employee, String employeeName) {
        this.activity = activity;
        this.employee = employee;
        this.employeeName = employeeName;
    }

    @Override
    public final boolean onLongClick(View view) {
        CustomerItemView label = (CustomerItemView) view;
        ((CsAppMl21Activity) this.activity).showDateLabelMenu(label.year, label.month, label.day,
                this.employee.id, this.employeeName, view);
        return true;
    }
}
