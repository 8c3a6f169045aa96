package product;

import android.util.Log;

import com.android.billingclient.api.BillingClientStateListener;

import billing.SendStatus;

/**
 * Handed to the billing client on every resume of PurchaseProdAct to connect it again; it only
 * logs a failed connection.
 */
public final class ConnectionChecker implements BillingClientStateListener {
    public final int kind;

    public ConnectionChecker(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onBillingSetupFinished(SendStatus result) {
        if (result != null && result.code != SendStatus.OK) {
            Log.w("ConnectionChecker", "Billing connection finished with code " + result.code);
        }
    }

    @Override
    public final void onBillingServiceDisconnected() {
    }
}
