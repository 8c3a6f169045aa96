/*
 * Handler.Callback for the service edit screen with two roles chosen by kind. Kind 0 turns a
 * pressed duration button into minutes on ServiceEditAct.durationMins and refreshes the duration
 * label. Any other kind acts on the delete confirmation. The save path in ServiceClickHandler
 * refuses to store a service while durationMins is -1, and a pick here gives it a real value.
 */
package app.reservations.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.ServiceEditAct;

public final class ServiceDurationHandler implements Handler.Callback {
    private final int kind;
    private final ServiceEditAct activity;

    public ServiceDurationHandler(ServiceEditAct activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (this.kind == 0) {
            ServiceEditAct activity = this.activity;
            // arg1 is the id of the pressed button, and each id maps to its length in minutes. For
            // example, btn_rsvDur_2h5 gives 2.5 × 60 = 150 and btn_rsvDur_1h5 gives 90.
            switch (msg.arg1) {
                case R.id.btn_rsvDur_10h:
                    activity.durationMins = 600;
                    break;
                case R.id.btn_rsvDur_10min:
                    activity.durationMins = 10;
                    break;
                case R.id.btn_rsvDur_12h:
                    activity.durationMins = 720;
                    break;
                case R.id.btn_rsvDur_15min:
                    activity.durationMins = 15;
                    break;
                case R.id.btn_rsvDur_1h:
                    activity.durationMins = 60;
                    break;
                case R.id.btn_rsvDur_1h5:
                    activity.durationMins = 90;
                    break;
                case R.id.btn_rsvDur_20min:
                    activity.durationMins = 20;
                    break;
                case R.id.btn_rsvDur_2h:
                    activity.durationMins = 120;
                    break;
                case R.id.btn_rsvDur_2h5:
                    activity.durationMins = 150;
                    break;
                case R.id.btn_rsvDur_30min:
                    activity.durationMins = 30;
                    break;
                case R.id.btn_rsvDur_3h:
                    activity.durationMins = 180;
                    break;
                case R.id.btn_rsvDur_3h5:
                    activity.durationMins = 210;
                    break;
                case R.id.btn_rsvDur_45min:
                    activity.durationMins = 45;
                    break;
                case R.id.btn_rsvDur_4h:
                    activity.durationMins = 240;
                    break;
                case R.id.btn_rsvDur_4h5:
                    activity.durationMins = 270;
                    break;
                case R.id.btn_rsvDur_5h:
                    activity.durationMins = 300;
                    break;
                case R.id.btn_rsvDur_5min:
                    activity.durationMins = 5;
                    break;
                case R.id.btn_rsvDur_6h:
                    activity.durationMins = 360;
                    break;
                case R.id.btn_rsvDur_7h:
                    activity.durationMins = 420;
                    break;
                case R.id.btn_rsvDur_8h:
                    activity.durationMins = 480;
                    break;
                default:
                    // An unknown id leaves the duration and the label as they were, but still
                    // reports the message as handled.
                    return true;
            }
            int defaultIndex = ServiceEditAct.DEFAULT_INDEX;
            activity.updateDurationLabel();
            // Returning true tells the Handler the message is consumed, so its own handleMessage
            // does not run.
            return true;
        }
        ServiceEditAct activity2 = this.activity;
        // Only a press of ok_btn in the confirmation goes on; anything else returns false.
        if (msg.arg1 != R.id.ok_btn) {
            return false;
        }
        long j = activity2.serviceId;
        // A service whose id is -1 has no stored row, so confirming deletes nothing and leaves the
        // screen open.
        if (j != -1) {
            AppDataUtils.deleteService(j, activity2.selfActivity, activity2.dbHelper);
            // After the delete the screen closes with RESULT_OK, so the caller sees a change.
            activity2.setResult(Activity.RESULT_OK);
            activity2.finish();
        }
        return false;
    }
}
