/*
 * Holds one day-view row layout, as stored in DayViewHelper.dayRows.
 */
package app.reservations.ui;

import android.widget.LinearLayout;

public final class HourRowHolder {
    public LinearLayout layout;
}
