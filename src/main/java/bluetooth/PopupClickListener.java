/*
 * Click handler for popup buttons: every mode first dismisses the popup, then hands the choice to
 * the Handler.Callback given at construction. Modes differ only in the message: mode 0 sends the
 * clicked DeviceButton as obj, and modes 1 and any unlisted one send the view id in arg1. Mode 4
 * sends Long -1, mode 5 sends id and button text, mode 6 maps the id through ReservationUtil, and
 * modes 2 and 3 go through AppDataUtils.postViewMessage.
 */
package bluetooth;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import app.reservations.ui.AppDataUtils;
import app.reservations.ui.ReservationUtil;

public final class PopupClickListener implements View.OnClickListener {

    public final int mode;
    public final PopupWindow popup;
    public final Handler.Callback callback;

    public PopupClickListener(PopupWindow popup, Handler.Callback callback, int mode) {
        this.mode = mode;
        this.popup = popup;
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {

        if (mode == 0) {

            /**
             * for Bluetooth devices select action
             */
            popup.dismiss();
            // A Handler built with only a callback binds to the current thread's looper, so the
            // callback runs later on that thread, after the dismissal.
            Handler selectHandler = new Handler(callback);
            Message msg = new Message();
            // obj is null when the clicked view is not a DeviceButton, so the callback must allow
            // for a missing device.
            if (v instanceof DeviceButton)
                msg.obj = (DeviceButton) v;
            else
                msg.obj = null;
            selectHandler.sendMessage(msg);

        } else if (mode == 1) {

            /* sends the clicked view id */
            popup.dismiss();

            Handler selectHandler = new Handler(callback);
            Message msg = new Message();
            msg.arg1 = v.getId();
            selectHandler.sendMessage(msg);

        } else if (mode == 2) {

            popup.dismiss();
            AppDataUtils.postViewMessage(v, callback);

        } else if (mode == 3) {

            popup.dismiss();
            AppDataUtils.postViewMessage(v, callback);

        } else if (mode == 4) {

            /* sends -1 as object */
            popup.dismiss();
            Handler selectHandler = new Handler(callback);
            Message msg = new Message();
            msg.obj = new Long(-1);
            selectHandler.sendMessage(msg);

        } else if (mode == 5) {

            /* sends id + text as object */
            popup.dismiss();

            Handler selectHandler = new Handler(callback);
            Message msg = new Message();
            msg.arg1 = v.getId();
            // The view must be a Button, or the cast throws ClassCastException.
            msg.obj = ((Button) v).getText().toString();
            selectHandler.sendMessage(msg);

        } else if (mode == 6) {

            /* sends the mapped id + text as object */
            popup.dismiss();

            Handler selectHandler = new Handler(callback);
            Message msg = new Message();
            v.getContext();
            Button btn = (Button) v;
            // Here arg1 holds the reminder type mapped from the radio id, not the raw view id.
            msg.arg1 = ReservationUtil.radioIdToReminderType(btn.getId());
            msg.obj = ((Button) v).getText().toString();
            selectHandler.sendMessage(msg);

        } else {

            /* sends the clicked view id */
            popup.dismiss();

            Handler selectHandler = new Handler(callback);
            Message msg = new Message();
            msg.arg1 = v.getId();
            selectHandler.sendMessage(msg);
        }
    }
}
