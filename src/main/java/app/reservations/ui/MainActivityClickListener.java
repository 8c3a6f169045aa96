/*
 * Click listener for the main screen, whose mode picks the action. Depending on the mode, it moves
 * the date with the arrows, opens a date picker or the options menu, closes the footer, or shows
 * the work-station picker. Any other mode opens the add-appointment screen for a result. It reads
 * dates, callbacks, the database and the timer from the hosting activity's fields, so those must
 * be set before a click arrives.
 */
package app.reservations.ui;

import android.content.Intent;
import android.view.View;

import app.main.MainHelper;
import gmin.app.reservations.ts.free.AddAppointmentActivity;
import gmin.app.reservations.ts.free.CsAppMl21Activity;
import gmin.app.reservations.ts.free.R;

public final class MainActivityClickListener implements View.OnClickListener {
    public final CsAppMl21Activity activity;
    private final int mode;

    public MainActivityClickListener(final CsAppMl21Activity aHostingActivity, final int aMode) {
        mode = aMode;
        activity = aHostingActivity;
    }

    @Override
    public final void onClick(final View v) {
        // Modes 0 and 1 behave the same here: each passes the clicked view on to onDateArrowClick.
        switch (mode) {
        case 0:
            activity.onDateArrowClick(v);
            break;
        case 1:
            activity.onDateArrowClick(v);
            break;
        case 2:
            final DatePickerController dialog = new DatePickerController();
            // The picker starts from the activity's current year, month and day, is anchored to
            // the date button, and replies through a MessageDispatcher in mode 1 that wraps this
            // listener.
            dialog.show(activity.ctx, activity.curYear, activity.curMonth, activity.curDay, R.id.date_buttonH, new MessageDispatcher(1, this), activity.findViewById(R.id.date_buttonH));
            break;
        case 3:
            final MainHelper helper = new MainHelper();
            helper.showOptionsMenu(activity.ctx, activity.menuCallback);
            break;
        case 4:
            ActivityUtils.hideFooter(activity.ctx);
            //return footer to normal
            activity.findViewById(R.id.cp_employee_ll).setVisibility(View.VISIBLE);
            //show main button
            activity.findViewById(R.id.main_add_round_btn).setVisibility(View.VISIBLE);
            // rtcTimer can be null when no clock has been created, so it is stopped only if
            // present.
            if (activity.rtcTimer != null) {
                activity.rtcTimer.stop();
            }
            break;
        case 5:
            final CsAppMl21Activity context1 = activity;
            ReservationUtil.showEmployeeSelectDialog(context1.ctx, context1.db, v, activity.self.getString(R.string.text_WorkStations), true, activity.selectCallback);
            break;
        default:
            final CsAppMl21Activity context = activity.ctx;
            final Intent launcherIntent = new Intent(context, AddAppointmentActivity.class);
            // The request code comes from the ADD_APPOINTMENT_ACTIVITY_ID integer resource, which
            // the activity's result handling must match.
            activity.startActivityForResult(launcherIntent, activity.getResources().getInteger(R.integer.ADD_APPOINTMENT_ACTIVITY_ID));
            break;
        }
    }
}
