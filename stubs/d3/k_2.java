// Stand-in for the Play Billing library's alternative BillingClient implementation (d3.k_2, not
// rebuilt): behaves as d3.a_2, billing unavailable.
package d3;

import android.content.Context;

import com.android.billingclient.api.PurchasesUpdatedListener;

public class k_2 extends a_2 {
    public k_2(Object pendingPurchasesParams, Context context, PurchasesUpdatedListener listener) {
        super(pendingPurchasesParams, context, listener);
    }
}
