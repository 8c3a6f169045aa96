package gmin.app.reservations.ts.free;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the local "<package name>.pu" broadcast that says the purchases changed. Kind 11
 * belongs to PurchaseProdAct, which then queries the purchases again.
 */
public final class UpdateReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object target;

    public UpdateReceiver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (this.kind == 11) {
            PurchaseProdAct.startPurchaseQuery((PurchaseProdAct) this.target);
        }
    }
}
