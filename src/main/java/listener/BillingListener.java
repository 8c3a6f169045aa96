package listener;

import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

import billing.SendStatus;
import gmin.app.reservations.ts.free.PurchaseProdAct;

/**
 * Receives purchase updates for PurchaseProdAct. A successful update with purchases starts the
 * purchase query again, so the screen shows the new state; any other answer changes nothing.
 */
public final class BillingListener implements PurchasesUpdatedListener {
    public final PurchaseProdAct activity;

    public BillingListener(PurchaseProdAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onPurchasesUpdated(SendStatus result, List purchases) {
        if (result == null || result.code != SendStatus.OK || purchases == null || purchases.isEmpty()) {
            return;
        }
        PurchaseProdAct.startPurchaseQuery(activity);
    }
}
