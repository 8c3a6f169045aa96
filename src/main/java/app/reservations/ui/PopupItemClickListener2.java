package app.reservations.ui;

import android.view.View;
import android.widget.PopupWindow;

import gmin.app.reservations.ts.free.CsAppMl21Activity;

/**
 * Every mode does the same thing. The clicked view's id, together with i, j, k and the timestamp
 * (all unchanged), goes to handleAllAppointmentsMenu, and then the popup is dismissed.
 */
public final class PopupItemClickListener2 implements View.OnClickListener {

    public final int mode;
    public final CsAppMl21Activity activity;
    public final int i;
    public final int j;
    public final int k;
    public final PopupWindow popupWindow;
    public final long timestamp;

    public PopupItemClickListener2(CsAppMl21Activity activity, int i, int j, int k,
            long time, PopupWindow popupWindow, int index) {
        // The constructor's last argument sets mode. It does not change which call is made.
        mode = index;
        this.activity = activity;
        this.i = i;
        this.j = j;
        this.k = k;
        this.timestamp = time;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                CsAppMl21Activity.onDateMenuAction(activity, v.getId(), i, j, k, timestamp);
                popupWindow.dismiss();
                break;

            case 1:
                CsAppMl21Activity.onDateMenuAction(activity, v.getId(), i, j, k, timestamp);
                popupWindow.dismiss();
                break;

            case 2:
                CsAppMl21Activity.onDateMenuAction(activity, v.getId(), i, j, k, timestamp);
                popupWindow.dismiss();
                break;

            case 3:
                CsAppMl21Activity.onDateMenuAction(activity, v.getId(), i, j, k, timestamp);
                popupWindow.dismiss();
                break;

            case 4:
                CsAppMl21Activity.onDateMenuAction(activity, v.getId(), i, j, k, timestamp);
                popupWindow.dismiss();
                break;

            default:
                CsAppMl21Activity.onDateMenuAction(activity, v.getId(), i, j, k, timestamp);
                popupWindow.dismiss();
        }

    }
}
