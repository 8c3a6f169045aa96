// Stand-in for the Play Billing library's BillingClient.Builder (seen renamed as
// androidx.emoji2.text.e; not rebuilt): c is the purchases-updated listener, a the pending-purchases
// parameters, a() whether the alternative client is built. The clients it leads to (d3.a_2,
// d3.k_2) answer that billing is unavailable.
package billing;

import android.content.Context;

import com.android.billingclient.api.PurchasesUpdatedListener;

public final class e {
    public final Context context;
    public Object a;
    public PurchasesUpdatedListener c;

    public e(Context context) {
        this.context = context;
    }

    /** Whether the alternative client (d3.k_2) is wanted: never here. */
    public boolean a() {
        return false;
    }
}
