/*
 * Forwards a click on a contact option in the popup built by CreateUserClickListener to
 * CreateUserActivity.onContactOptionSelected, together with the clicked view and the popup window.
 * Every action value takes the same call, so only the view and the window reach the handler.
 */
package app.reservations.ui;

import android.view.View;
import android.widget.PopupWindow;

import gmin.app.reservations.ts.free.CreateUserActivity;

public final class PopupItemClickListener
        implements View.OnClickListener {
    /**
     * The popup builder sets it to 0 for e-mail, 1 for SMS, 2 for call and 3 for WhatsApp, but it
     * does not change what onClick does.
     */
    public final int action;
    public final CreateUserActivity activity;
    public final PopupWindow window;

    public PopupItemClickListener(final CreateUserActivity activity, final PopupWindow window, final int action) {
        this.action = action;
        this.activity = activity;
        this.window = window;
    }

    @Override
    public final void onClick(final View v) {
        switch (action) {
            case 0:
                CreateUserActivity.onContactOptionSelected(activity, v, window);
                break;
            case 1:
                CreateUserActivity.onContactOptionSelected(activity, v, window);
                break;
            case 3:
                CreateUserActivity.onContactOptionSelected(activity, v, window);
                break;
            case 2:
                CreateUserActivity.onContactOptionSelected(activity, v, window);
                break;
            default:
                CreateUserActivity.onContactOptionSelected(activity, v, window);
                break;
        }
    }
}
