package app.reservations.ui;

import android.content.Context;
import android.widget.Button;

/**
 * A day button of the days bar on the main screen. It keeps the date it stands for (month
 * 0-based), its Calendar DAY_OF_WEEK (1 is Sunday) and whether the day is a work day.
 */
public final class DayButton extends Button {
    public int year;
    public int month;
    public int day;
    public int dayOfWeek;
    public boolean workDay;
    public boolean selected;

    public DayButton(Context context) {
        super(context);
    }
}
