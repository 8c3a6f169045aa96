/*
 * Routes a tap on a popup menu item to the activity and then closes the popup. Modes 0 to 5 go to
 * the hour menu handler. Modes 6 to 20, and any other value including negatives, go to the
 * appointment menu handler. The mode itself is never passed on, so each handler tells items apart
 * only by the view.
 */
package app.reservations.ui;

import android.view.View;
import android.widget.PopupWindow;

import gmin.app.reservations.ts.free.CsAppMl21Activity;

public final class PopupDismissClickListener implements View.OnClickListener {

    public final CsAppMl21Activity activity;
    public final PopupWindow window;
    /**
     * Only picks between the two handlers; values above 20 or below 0 fall to default and behave
     * like 6 to 20.
     */
    public final int mode;

    /**
     * The window given here is the one dismissed on every click, whichever mode is set.
     */
    public PopupDismissClickListener(CsAppMl21Activity activity, PopupWindow window, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                // The handler runs while the popup is still showing. Dismiss comes after it
                // returns, so if the handler throws, the popup stays open.
                activity.onHourMenuClick(v);
                window.dismiss();
                break;

            case 1:
                activity.onHourMenuClick(v);
                window.dismiss();
                break;

            case 2:
                activity.onHourMenuClick(v);
                window.dismiss();
                break;

            case 3:
                activity.onHourMenuClick(v);
                window.dismiss();
                break;

            case 4:
                activity.onHourMenuClick(v);
                window.dismiss();
                break;

            case 5:
                activity.onHourMenuClick(v);
                window.dismiss();
                break;

            case 6:
                // From here down, every case and the default call the appointment handler instead
                // of the hour handler.
                activity.onAppointmentMenuClick(v);
                window.dismiss();
                break;

            case 7:
                activity.onAppointmentMenuClick(v);
                window.dismiss();
                break;

            case 8:
                activity.onAppointmentMenuClick(v);
                window.dismiss();
                break;

            case 9:
                activity.onAppointmentMenuClick(v);
                window.dismiss();
                break;

            case 10:
                activity.onAppointmentMenuClick(v);
                window.dismiss();
                break;

            case 11:
                activity.onAppointmentMenuClick(v);
                window.dismiss();
                break;

            case 12:
                activity.onAppointmentMenuClick(v);
                window.dismiss();
                break;

            case 13:
                activity.onAppointmentMenuClick(v);
                window.dismiss();
                break;

            case 14:
                activity.onAppointmentMenuClick(v);
                window.dismiss();
                break;

            case 15:
                activity.onAppointmentMenuClick(v);
                window.dismiss();
                break;

            case 16:
                activity.onAppointmentMenuClick(v);
                window.dismiss();
                break;

            case 17:
                activity.onAppointmentMenuClick(v);
                window.dismiss();
                break;

            case 18:
                activity.onAppointmentMenuClick(v);
                window.dismiss();
                break;

            case 19:
                activity.onAppointmentMenuClick(v);
                window.dismiss();
                break;

            case 20:
                activity.onAppointmentMenuClick(v);
                window.dismiss();
                break;

            // Catches any mode not listed, so an unexpected value still reaches the appointment
            // handler and closes the popup.
            default:
                activity.onAppointmentMenuClick(v);
                window.dismiss();
        }
    }
}
