package app.products;

import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClientStateListener;

import billing.SendStatus;

/**
 * Kind 14 listens to the billing connection of PurchaseProdAct and only logs its state. Kind 3
 * stands as the (empty) subscription update part of a billing flow, and kind 2 is the product
 * marker of the Drive backup job.
 */
public final class ProductChooser implements BillingClientStateListener {
    public final int kind;

    public ProductChooser(int kind) {
        this.kind = kind;
    }

    /**
     * The Drive backup runs only while the cloud backup ("ntbcp") preference is on; the user may
     * have switched it off after the job was queued.
     */
    public static boolean shouldRun(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .getBoolean("ntbcp", false);
    }

    @Override
    public final void onBillingSetupFinished(SendStatus result) {
        if (result != null && result.code != SendStatus.OK) {
            Log.w("ProductChooser", "Billing setup finished with code " + result.code);
        }
    }

    @Override
    public final void onBillingServiceDisconnected() {
    }
}
