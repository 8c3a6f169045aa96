package purchase;

import com.android.billingclient.api.PurchasesResponseListener;

import java.util.ArrayList;
import java.util.List;

import billing.SendStatus;
import gmin.app.reservations.ts.free.PurchaseProdAct;

/**
 * Receives the owned purchases for PurchaseProdAct and keeps them in PurchaseProdAct.purchaseList.
 * An answer other than OK leaves the list as it is.
 */
public final class PurchaseListener implements PurchasesResponseListener {
    public final PurchaseProdAct activity;

    public PurchaseListener(PurchaseProdAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onQueryPurchasesResponse(SendStatus result, List purchases) {
        if (result == null || result.code != SendStatus.OK) {
            return;
        }
        synchronized (activity) {
            PurchaseProdAct.purchaseList = purchases == null ? new ArrayList() : new ArrayList(purchases);
        }
    }
}
