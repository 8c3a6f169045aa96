package app.reservations.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import gmin.app.reservations.ts.free.CreateUserActivity;
import gmin.app.reservations.ts.free.R;

/**
 * A view change of the main grid, posted to the UI thread while DaysBarLoader and
 * ReservationUtil.populateTimeGrid build the views elsewhere. Mode 16 empties the day columns
 * (first) and the day headers (second) before a rebuild, 14 appends a day column (second) to the
 * columns container (first), 15 gives a column (first) its final layout params (second), and 17
 * shows the finished hours column (first).
 */
public final class DelayedResultTask implements Runnable {
    public final int mode;
    public final Object first;
    public final Object second;

    public DelayedResultTask(int mode, Object first, Object second) {
        this.mode = mode;
        this.first = first;
        this.second = second;
    }

    /**
     * Work posted by the appointment and customer screens. Mode 10 runs the OK or cancel action
     * of AddAppointmentActivity for the clicked view (second) once the progress overlay is shown
     * (first is the AddAppointmentClickListener), 11 puts the edited note text ("t" of the result
     * intent, second) into CreateUserActivity's note field (first is the activity), and 12 shows
     * the reservation times read by the duration clock's BackgroundTask (first) from the values
     * in second. flag is false in every caller and changes nothing.
     */
    public DelayedResultTask(Object first, Object second, int mode, boolean flag) {
        this.mode = mode;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 14:
                ((ViewGroup) this.first).addView((View) this.second);
                break;
            case 15:
                ((View) this.first).setLayoutParams((ViewGroup.LayoutParams) this.second);
                break;
            case 16:
                ((ViewGroup) this.first).removeAllViews();
                ((ViewGroup) this.second).removeAllViews();
                break;
            case 17:
                ((View) this.first).setVisibility(View.VISIBLE);
                ((View) this.first).requestLayout();
                break;
            case 10:
                ((AddAppointmentClickListener) this.first).activity.onButtonClicked((View) this.second);
                break;
            case 11:
                ((EditText) ((CreateUserActivity) this.first).findViewById(R.id.note))
                        .setText(((Intent) this.second).getStringExtra("t"));
                break;
            case 12: {
                BackgroundTask task = (BackgroundTask) this.first;
                ContentValues values = (ContentValues) this.second;
                Activity context = (Activity) task.second;
                ActivityUtils.setTimes((View) ((ActivityUtils) task.first).view,
                        values.getAsLong(context.getString(R.string.tc_rsv_rtc_start_ts)).longValue(),
                        values.getAsLong(context.getString(R.string.tc_rsv_rtc_duration_ms)).longValue());
                break;
            }
        }
    }
}
