/*
 * Closes a CustomersActivity popup menu and passes the tapped view to the activity's
 * handleMenuAction. Every kind, 0 to 6 and the default, runs the same two steps in the same order,
 * so kind does not change the behaviour. The activity then decides the action from the view it
 * receives.
 */
package app.reservations.ui;

import android.view.View;
import android.widget.PopupWindow;

import gmin.app.reservations.ts.free.CustomersActivity;

public final class CustomersPopupClickListener implements View.OnClickListener {
    public final CustomersActivity activity;
    /**
     * The window that is dismissed on every click, before the menu action runs.
     */
    public final PopupWindow popup;
    public final int kind;

    public CustomersPopupClickListener(CustomersActivity customersAct, PopupWindow popup, int kind) {
        this.kind = kind;
        this.activity = customersAct;
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // Dismissing first means the popup is already gone when handleMenuAction runs,
                // including when that action opens another window or screen.
                popup.dismiss();
                this.activity.handleMenuAction(view);
                break;
            case 1:
                popup.dismiss();
                this.activity.handleMenuAction(view);
                break;
            case 2:
                popup.dismiss();
                this.activity.handleMenuAction(view);
                break;
            case 3:
                popup.dismiss();
                this.activity.handleMenuAction(view);
                break;
            case 4:
                popup.dismiss();
                this.activity.handleMenuAction(view);
                break;
            case 5:
                popup.dismiss();
                this.activity.handleMenuAction(view);
                break;
            case 6:
                popup.dismiss();
                this.activity.handleMenuAction(view);
                break;
            default:
                popup.dismiss();
                this.activity.handleMenuAction(view);
                break;
        }
    }
}
