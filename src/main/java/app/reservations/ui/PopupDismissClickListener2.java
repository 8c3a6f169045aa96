/*
 * On a click, dismisses the popup, then sends a message with itemId as a Long in obj to the given
 * callback. The message goes through a new Handler bound to the current thread's Looper. Kinds 0
 * and 1 send obj only; any other kind also puts the clicked view's id in arg1, which
 * AppointmentMessageHandler kind 4 switches on.
 */
package app.reservations.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.PopupWindow;

public final class PopupDismissClickListener2 implements View.OnClickListener {
    public final PopupWindow popup;
    /**
     * Receives the message; its return value only decides whether the Handler's own handleMessage
     * also runs.
     */
    public final Handler.Callback callback;
    public final long itemId;
    public final int kind;


    public PopupDismissClickListener2(PopupWindow popup, Handler.Callback callback, long itemId, int kind) {
        this.kind = kind;
        this.popup = popup;
        this.callback = callback;
        this.itemId = itemId;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                popup.dismiss();
                // sendMessage queues the message, so the callback runs after onClick returns
                // rather than inside it.
                Handler handler0 = new Handler(callback);
                Message message0 = new Message();
                message0.obj = new Long(itemId);
                handler0.sendMessage(message0);
                break;
            case 1:
                popup.dismiss();
                Handler handler1 = new Handler(callback);
                Message message1 = new Message();
                message1.obj = new Long(itemId);
                handler1.sendMessage(message1);
                break;
            default:
                popup.dismiss();
                Handler handler2 = new Handler(callback);
                Message message2 = new Message();
                message2.arg1 = view.getId();
                message2.obj = new Long(itemId);
                handler2.sendMessage(message2);
                break;
        }
    }
}
