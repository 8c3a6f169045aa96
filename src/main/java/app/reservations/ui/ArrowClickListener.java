package app.reservations.ui;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.PopupWindow;

/**
 * The month arrows of the date picker popup (direction 0 left, 1 right). The step itself reads
 * the id of the clicked arrow, so both directions make the same call.
 */
public final class ArrowClickListener implements View.OnClickListener {
    public final DatePickerController controller;
    public final Activity activity;
    public final View contentView;
    public final PopupWindow popupWindow;
    public final Handler.Callback callback;
    public final int direction;

    public ArrowClickListener(DatePickerController controller, Activity activity, View contentView, PopupWindow popupWindow, Handler.Callback callback, int direction) {
        this.controller = controller;
        this.activity = activity;
        this.contentView = contentView;
        this.popupWindow = popupWindow;
        this.callback = callback;
        this.direction = direction;
    }

    @Override
    public final void onClick(View view) {
        DatePickerController.shiftMonth(this.controller, this.activity, this.contentView, this.popupWindow, this.callback, view);
    }
}
