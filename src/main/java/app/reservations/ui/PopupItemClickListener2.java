/*
 * Click listener for items of a date popup that carries the chosen year, month, day and employee
 * id. The activity's static date menu handler receives these values along with the tapped view's
 * id, and that id is the only thing that tells the items apart.
 */
package app.reservations.ui;

import android.view.View;
import android.widget.PopupWindow;

import gmin.app.reservations.ts.free.CsAppMl21Activity;

/**
 * Every mode does the same thing. The clicked view's id, together with the day and the employee id
 * (all unchanged), goes to CsAppMl21Activity.onDateMenuAction, and then the popup is dismissed.
 */
public final class PopupItemClickListener2 implements View.OnClickListener {

    /**
     * Copied from the constructor's last argument; it only picks a switch branch and never reaches
     * the handler.
     */
    public final int mode;
    public final CsAppMl21Activity activity;
    public final int year;
    public final int month;
    public final int day;
    public final PopupWindow popupWindow;
    public final long employeeId;

    /**
     * In the argument order, employeeId comes before popupWindow and the mode index comes last,
     * which differs from the field order.
     */
    public PopupItemClickListener2(CsAppMl21Activity activity, int year, int month, int day,
            long employeeId, PopupWindow popupWindow, int index) {
        mode = index;
        this.activity = activity;
        this.year = year;
        this.month = month;
        this.day = day;
        this.employeeId = employeeId;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                // The static handler is given the activity explicitly, and the popup is dismissed
                // only after the handler returns.
                CsAppMl21Activity.onDateMenuAction(activity, v.getId(), year, month, day, employeeId);
                popupWindow.dismiss();
                break;

            case 1:
                CsAppMl21Activity.onDateMenuAction(activity, v.getId(), year, month, day, employeeId);
                popupWindow.dismiss();
                break;

            case 2:
                CsAppMl21Activity.onDateMenuAction(activity, v.getId(), year, month, day, employeeId);
                popupWindow.dismiss();
                break;

            case 3:
                CsAppMl21Activity.onDateMenuAction(activity, v.getId(), year, month, day, employeeId);
                popupWindow.dismiss();
                break;

            case 4:
                CsAppMl21Activity.onDateMenuAction(activity, v.getId(), year, month, day, employeeId);
                popupWindow.dismiss();
                break;

            default:
                CsAppMl21Activity.onDateMenuAction(activity, v.getId(), year, month, day, employeeId);
                popupWindow.dismiss();
        }

    }
}
