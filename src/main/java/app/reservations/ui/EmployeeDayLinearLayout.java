package app.reservations.ui;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The column of one employee on one day in the main grid. It holds the appointments of that
 * employee and day; employeeId is -2 for the single column of a day that is not a work day.
 * selected marks the column last touched, whose date and employee become the current selection.
 */
public final class EmployeeDayLinearLayout extends LinearLayout {
    public final long employeeId;
    public final int year;
    public final int month;
    public final int day;
    public final boolean workDay;
    public boolean selected;

    public EmployeeDayLinearLayout(Context context, long employeeId, int year, int month, int day, boolean workDay) {
        super(context);
        this.employeeId = employeeId;
        this.year = year;
        this.month = month;
        this.day = day;
        this.workDay = workDay;
    }
}
