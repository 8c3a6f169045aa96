/*
 * Forwards a click to DatePickerController.shiftMonth with the controller, activity, anchor view,
 * popup window and callback the listener was built with, plus the clicked view.
 */
package app.reservations.ui;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.PopupWindow;

public final class PopupClickListener implements View.OnClickListener {
    public final int kind;
    public final DatePickerController owner;
    public final Activity activity;
    public final View anchorView;
    public final PopupWindow popupWindow;
    public final Handler.Callback callback;

    public PopupClickListener(DatePickerController owner, Activity activity, View anchorView,
                              PopupWindow popupWindow, Handler.Callback callback, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.activity = activity;
        this.anchorView = anchorView;
        this.popupWindow = popupWindow;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        // Both branches make the identical call. kind is stored but does not change behaviour, so
        // any difference between clicks reaches shiftMonth only through the view argument.
        switch (kind) {
            case 0: {
                PopupWindow popup = popupWindow;
                Handler.Callback handler = callback;
                DatePickerController.shiftMonth(owner, activity, anchorView, popup, handler, view);
                break;
            }
            default: {
                PopupWindow popup = popupWindow;
                Handler.Callback handler = callback;
                DatePickerController.shiftMonth(owner, activity, anchorView, popup, handler, view);
                break;
            }
        }
    }
}
