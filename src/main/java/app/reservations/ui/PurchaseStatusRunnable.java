package app.reservations.ui;

import android.view.View;
import android.widget.TextView;

import gmin.app.reservations.ts.free.PurchaseProdAct;
import gmin.app.reservations.ts.free.R;

/**
 * Posted by PurchaseProdAct.startPurchaseQuery. State 1 (query starting) shows the spinner,
 * state 2 (no network) shows the no-network text instead of the spinner, state 3 (connected,
 * querying) clears and hides the text.
 */
public final class PurchaseStatusRunnable implements Runnable {
    public final PurchaseProdAct activity;
    public final int state;

    public PurchaseStatusRunnable(PurchaseProdAct activity, int state) {
        this.activity = activity;
        this.state = state;
    }

    @Override
    public final void run() {
        TextView text = (TextView) activity.findViewById(R.id.progress_spinner_tv);
        View spinner = activity.findViewById(R.id.progress_spinner);
        switch (state) {
            case 1:
                spinner.setVisibility(View.VISIBLE);
                break;
            case 2:
                text.setText(activity.getString(R.string.text_NoNetworkConn));
                text.setVisibility(View.VISIBLE);
                spinner.setVisibility(View.GONE);
                break;
            default:
                text.setText("");
                text.setVisibility(View.GONE);
                break;
        }
    }
}
