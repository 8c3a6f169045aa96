package app.reports.widgets;

import android.view.View;

import java.util.Calendar;

import gmin.app.reservations.ts.free.EmployeeAbsencesAct;

/**
 * A day in the day bar of the absence grid: the grid is rebuilt starting from that day.
 */
public final class DayClickListener implements View.OnClickListener {
    public final EmployeeAbsencesAct activity;
    public final int year;
    public final int month;
    public final int day;
    public final int kind;

    public DayClickListener(EmployeeAbsencesAct activity, int year, int month, int day, int kind) {
        this.activity = activity;
        this.year = year;
        this.month = month;
        this.day = day;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        EmployeeAbsencesAct.currentDate.set(year, month, day);
        activity.updateDateButton();
        if (activity.loadTask != null && !activity.loadTask.isCancelled()) {
            activity.loadTask.cancel(true);
        }
        activity.loadTask = new CalendarBuildTask(activity, activity.handler, 1);
        activity.loadTask.execute();
    }
}
