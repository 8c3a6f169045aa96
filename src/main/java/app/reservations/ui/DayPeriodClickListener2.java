/*
 * Handles the buttons of the day-period screen: action 0 opens an hour and minute picker for the
 * start time, action 1 opens one for the end time, and any other action closes the screen.
 */
package app.reservations.ui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.SetDayPeriodAct;

public final class DayPeriodClickListener2 implements View.OnClickListener {

    public final SetDayPeriodAct activity;
    public final int action;

    public DayPeriodClickListener2(SetDayPeriodAct activity, int mode) {
        this.action = mode;
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        // Both pickers get the screen's current hour and minutes, the value 5 and the
        // fromHour/toHour bounds, together with the button whose text shows the time; the choice
        // comes back through MessageDispatcher code 13 for the start and 14 for the end.
        if (this.action == 0) {
            HourMinutePicker h = new HourMinutePicker();
            h.show(activity.activity
                    , activity.fromHour24
                    , activity.fromMinutes, 5
                    , activity.fromHour
                    , activity.toHour, R.id.from_btn, new MessageDispatcher(13, this)
                    , (TextView) activity.findViewById(R.id.from_btn));

        } else if (this.action == 1) {
            HourMinutePicker h2 = new HourMinutePicker();
            h2.show(activity.activity
                    , activity.toHour24, activity.toMinutes, 5
                    , activity.fromHour
                    , activity.toHour, R.id.to_btn, new MessageDispatcher(14, this)
                    , (TextView) activity.findViewById(R.id.to_btn));
            return;
        } else {
            // Any other action closes the activity with RESULT_OK.
            Activity actObj = activity;
            actObj.setResult(Activity.RESULT_OK);
            actObj.finish();
        }
    }
}
