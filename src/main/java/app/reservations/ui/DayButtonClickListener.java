/*
 * Handles a tap on a day button in the calendar strip. It first resets the text colour of each
 * selected DayButton in the day grid. It then keeps the selected flag on employee-day rows only
 * where the row's date equals the tapped day, and highlights the tapped button with the theme
 * colour. Finally it stores the date in the main activity, refreshes its date button and rebuilds
 * the time grid for that day. The tapped view must be a DayButton and the activity a
 * CsAppMl21Activity, or the casts throw.
 */
package app.reservations.ui;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;


import app.reservations.ui.ConfigStore;
import gmin.app.reservations.ts.free.CsAppMl21Activity;
import gmin.app.reservations.ts.free.R;


public final class DayButtonClickListener implements View.OnClickListener {
    public final RelativeLayout dayGrid;
    public final Activity activity;
    public final LinearLayout employeeLayout;
    public final DatabaseHelper config;
    public final ConfigStore settings;
    public final Handler handler;
    public final long timestamp;

    public DayButtonClickListener(RelativeLayout dayGrid, Activity activity, LinearLayout employeeLayout, DatabaseHelper databaseHelper, ConfigStore configStore, Handler handler, int index, long timestamp) {
        this.dayGrid = dayGrid;
        this.activity = activity;
        this.employeeLayout = employeeLayout;
        this.config = databaseHelper;
        this.settings = configStore;
        this.handler = handler;
        this.timestamp = timestamp;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = 0;
        while (true) {
            ViewGroup viewGroup = this.dayGrid;
            int childCount = viewGroup.getChildCount();
            Activity activity = this.activity;
            if (i >= childCount) {
                break;
            }
            // Only DayButtons flagged selected are recoloured. Their selected flag itself is left
            // as it is.
            if ((viewGroup.getChildAt(i) instanceof DayButton) && ((DayButton) viewGroup.getChildAt(i)).selected) {
                // A dayOfWeek of 1 returns to the Sunday text colour, and other days to the plain
                // date colour.
                if (((DayButton) viewGroup.getChildAt(i)).dayOfWeek == 1) {
                    ((Button) viewGroup.getChildAt(i)).setTextColor(activity.getResources().getColor(R.color.date_btn_sunday_textColor));
                } else {
                    ((Button) viewGroup.getChildAt(i)).setTextColor(activity.getResources().getColor(R.color.date_btn_textColor));
                }
            }
            i++;
        }
        for (int i2 = 0; i2 < this.employeeLayout.getChildCount(); i2++) {
            // Only rows already selected are touched. A selected row for another date is cleared,
            // and unselected rows are never set here.
            if ((this.employeeLayout.getChildAt(i2) instanceof EmployeeDayLinearLayout) && ((EmployeeDayLinearLayout) this.employeeLayout.getChildAt(i2)).selected) {
                if (((EmployeeDayLinearLayout) this.employeeLayout.getChildAt(i2)).year == ((DayButton) view).year && ((EmployeeDayLinearLayout) this.employeeLayout.getChildAt(i2)).month == ((DayButton) view).month && ((EmployeeDayLinearLayout) this.employeeLayout.getChildAt(i2)).day == ((DayButton) view).day) {
                    ((EmployeeDayLinearLayout) this.employeeLayout.getChildAt(i2)).selected = true;
                } else {
                    ((EmployeeDayLinearLayout) this.employeeLayout.getChildAt(i2)).selected = false;
                }
            }
        }
        ((Button) view).setTextColor(AppDataUtils.getThemeColor(activity, R.attr.mainCalDaysBarDayBtnTextColor));
        CsAppMl21Activity csAppMl21Activity = (CsAppMl21Activity) activity;
        int year = ((DayButton) view).year;
        int month = ((DayButton) view).month;
        int day = ((DayButton) view).day;
        // The current date is set before updateDateButton so the button shows the tapped day.
        // populateTimeGrid then receives the stored timestamp along with that day.
        csAppMl21Activity.curYear = year;
        csAppMl21Activity.curMonth = month;
        csAppMl21Activity.curDay = day;
        csAppMl21Activity.updateDateButton();
        ReservationUtil.populateTimeGrid(csAppMl21Activity, this.config, this.settings, this.handler, ((DayButton) view).year, ((DayButton) view).month, ((DayButton) view).day, this.timestamp);
    }
}
