/*
 * Click listener with two roles chosen by kind. Kinds 0 and 1 pass the click and an AppDialog to
 * ReservationUtil.handleDialogButton, with MessageDispatcher kind 16 or 17 built around this
 * listener. The second constructor sets kind 2, which routes the click to
 * PopupController.onItemSelected with the stored position, popup window and callback.
 */
package app.reservations.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.PopupWindow;

import app.reservations.ui.AppDialog;
import app.reservations.ui.PopupController;

public final class ReservationPopupClickListener implements View.OnClickListener {

    /**
     * Untyped slots whose contents depend on the constructor: dialog, activity and intent for
     * kinds 0 and 1; popup window, controller and callback for kind 2. Each branch casts them
     * back, so the kind must match the constructor that filled them.
     */
    public final Object target, context, handler;
    public final int position, kind;

    public ReservationPopupClickListener(AppDialog dialog, Intent returnData, Activity activity, int position, int kind) {
        this.kind = kind;
        target = dialog; handler = returnData; context = activity; this.position = position;
    }

    public ReservationPopupClickListener(PopupController pc, int position, PopupWindow pw, Handler.Callback hcb) {
        this.kind = 2;
        context = pc; this.position = position; target = pw; handler = hcb;
    }

    @Override
    public final void onClick(View view) {

        switch (kind) {
            case 0:
                ReservationUtil.handleDialogButton(view, (AppDialog) target, new MessageDispatcher(16, this));
                break;

            case 1:
                ReservationUtil.handleDialogButton(view, (AppDialog) target, new MessageDispatcher(17, this));
                break;

            default:
                PopupController pc = (PopupController) context;
                PopupWindow pw = (PopupWindow) target;
                Handler.Callback hcb = (Handler.Callback) handler;
                PopupController.onItemSelected(pc, position, pw, hcb);
                break;
        }
    }
}
