/*
 * A click listener for the purchase screen's buttons whose behaviour is fixed by the action given
 * at construction.
 */
package app.reservations.ui;

import android.view.View;

import gmin.app.reservations.ts.free.PurchaseProdAct;

/**
 * Action 0 (reload) runs the purchase query again; action 1 (cancel) closes the screen.
 */
public final class PurchaseClickListener implements View.OnClickListener {
    public final PurchaseProdAct activity;
    public final int action;

    public PurchaseClickListener(PurchaseProdAct activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View v) {
        // Any action other than 0, not only 1, closes the screen.
        if (action == 0) {
            PurchaseProdAct.startPurchaseQuery(activity);
        } else {
            activity.finish();
        }
    }
}
