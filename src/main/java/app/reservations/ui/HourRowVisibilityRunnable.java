/*
 * When run, makes one row of DayViewHelper.dayRows visible, and does nothing if the list holds
 * index or fewer entries.
 */
package app.reservations.ui;

import android.view.View;

public final class HourRowVisibilityRunnable implements Runnable {
    public final int index;
    public HourRowVisibilityRunnable(int idx) { index = idx; }
    @Override
    public void run() {
        if(DayViewHelper.dayRows.size() > index) ((HourRowHolder) DayViewHelper.dayRows.get(index)).layout.setVisibility(View.VISIBLE);
    }
}
