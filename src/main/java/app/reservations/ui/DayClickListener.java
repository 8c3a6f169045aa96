/*
 * Handles a click by calling AppDataUtils.dismissAndNotify with the clicked view, the popup
 * window, the target handler and the stored timestamp. Every action value, including unknown ones,
 * takes that same call. All four fields are fixed at construction.
 */
package app.reservations.ui;

import android.view.View;
import android.widget.PopupWindow;

public final class DayClickListener implements View.OnClickListener {
    public final int action;
    public final PopupWindow popupWindow;
    public final MessageHandler target;
    /**
     * Passed unchanged to dismissAndNotify on every click.
     */
    public final long timestamp;

    public DayClickListener(PopupWindow popupWindow, MessageHandler messageHandler, long timestamp, int action) {
        this.action = action;
        this.popupWindow = popupWindow;
        this.target = messageHandler;
        this.timestamp = timestamp;
    }

    @Override
    public final void onClick(View view) {
        // Each branch, including default, makes the identical call, so the action value does not
        // change behaviour.
        switch (this.action) {
            case 0:
                AppDataUtils.dismissAndNotify(view, this.popupWindow, this.target, this.timestamp);
                return;
            case 1:
                AppDataUtils.dismissAndNotify(view, this.popupWindow, this.target, this.timestamp);
                return;
            case 2:
                AppDataUtils.dismissAndNotify(view, this.popupWindow, this.target, this.timestamp);
                return;
            default:
                AppDataUtils.dismissAndNotify(view, this.popupWindow, this.target, this.timestamp);
                return;
        }
    }
}
