/*
 * Turns a button click into a Message posted to a Handler.Callback and, for most kinds, dismisses
 * the owning AppDialog. The kind chosen at construction selects the payload. Kind 0 and unknown
 * kinds send arg1 = 1, and kinds 1, 4 and 5 send the clicked view's id. Kinds 2 and 3 pass the
 * view, dialog and callback to ReservationUtil.sendDeleteConfirm.
 */
package ui.listeners;

import android.os.Handler;
import app.reservations.ui.AppDialog;
import android.os.Message;
import android.view.View;

import app.util.MenuPresenter;
import app.vehicles.VehicleMessageHandler;

import app.reservations.ui.ReservationUtil;

public final class ButtonClickListener implements View.OnClickListener {
    public final int kind;
    public final Handler.Callback messageHandler ;
    public final AppDialog  ai;

    /**
     * Always uses kind 1, so clicks report the view id; the MenuPresenter argument is not kept.
     */
    public ButtonClickListener(MenuPresenter nullView, AppDialog ai, VehicleMessageHandler stopHandler) {
        this.kind=1;
        this.ai = ai;
        this.messageHandler = stopHandler;
    }

            @Override
            public final void onClick(View v)
              {
                  switch (kind) {
                      case 0: {
                          // Each click wraps the callback in a new Handler on the current thread's
                          // looper, so the message is handled after onClick returns, not inside
                          // it.
                          Handler handler = new Handler(messageHandler);
                          Message message = new Message();
                          message.arg1 = 1;
                          handler.sendMessage(message);
                          // The dialog is dismissed right after sending, before the posted message
                          // reaches the callback.
                          ai.dismiss();
                          break;
                      }
                      case 1: {
                          int id = v.getId();
                          Handler handler = new Handler(messageHandler);
                          Message message = new Message();
                          message.arg1 = id;
                          handler.sendMessage(message);
                          ai.dismiss();
                          break;
                      }
                      case 2:
                          // Kinds 2 and 3 behave the same, and this branch itself does not dismiss
                          // the dialog.
                          ReservationUtil.sendDeleteConfirm(v, ai,messageHandler);
                          break;
                      case 3:
                          ReservationUtil.sendDeleteConfirm(v, ai,messageHandler);
                          break;
                      case 4: {
                          Handler handler = new Handler(messageHandler);
                          Message message = new Message();
                          message.arg1 = v.getId();
                          handler.sendMessage(message);
                          ai.dismiss();
                          break;
                      }
                      case 5: {
                          Handler handler = new Handler(messageHandler);
                          Message message = new Message();
                          message.arg1 = v.getId();
                          handler.sendMessage(message);
                          ai.dismiss();
                          break;
                      }
                      default: {
                          Handler handler = new Handler(messageHandler);
                          Message message = new Message();
                          message.arg1 = 1;
                          handler.sendMessage(message);
                          ai.dismiss();
                          break;
                      }
                  }
              }

    /**
     * The two three-argument constructors differ only in parameter order and fill the same fields.
     */
    public ButtonClickListener(AppDialog ai, Handler.Callback hdlr, int kind) {
        this.kind=kind;
        this.ai = ai;
        this.messageHandler = hdlr;
    }

    public ButtonClickListener( Handler.Callback hdlr, AppDialog ai, int kind) {
        this.kind=kind;
        this.messageHandler = hdlr;
        this.ai = ai;
    }

}
