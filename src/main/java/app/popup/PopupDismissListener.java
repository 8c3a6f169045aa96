package app.popup;

import android.os.Handler;
import android.os.Message;
import android.widget.PopupWindow;

import app.reservations.ui.AppDataUtils;
import app.reservations.ui.MessageCallback;
import app.reservations.ui.ReservationUtil;

public final class PopupDismissListener implements PopupWindow.OnDismissListener{
    public final int kind;
    public PopupDismissListener(int kind, Object o){
        this.kind = kind;
        this.target = o;
    }

    public final Object target;

    @Override
    public void onDismiss() {
        Handler popupRowCountCallbackHandler;
        Message msg;
        // Kind 1 posts AppDataUtils.activeIndex and kind 0 passes the dismissal on to target. Any other kind
        // posts ReservationUtil.lastRowCount. target must match the cast for its kind. A posted
        // message reaches the callback later through the current thread's looper, not during
        // onDismiss.
        switch(kind){
            case 1:
                popupRowCountCallbackHandler = new Handler((Handler.Callback) target);
                msg = new Message();
                msg.arg1 = AppDataUtils.activeIndex;
                popupRowCountCallbackHandler.sendMessage(msg);
                return;
            case 0:
                ((PopupWindow.OnDismissListener) target).onDismiss();
                return;
            default:
                popupRowCountCallbackHandler = new Handler((MessageCallback) target);
                msg = new Message();
                msg.arg1 = ReservationUtil.lastRowCount;
                popupRowCountCallbackHandler.sendMessage(msg);
                return;
        }
    }
}
