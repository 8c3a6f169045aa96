// Stand-in for the Play Billing library's PurchasesResponseListener (not rebuilt).
package com.android.billingclient.api;

import java.util.List;

import billing.SendStatus;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(SendStatus result, List purchases);
}
