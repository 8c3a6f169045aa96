// Stand-in for the Play Billing library's PurchasesUpdatedListener (not rebuilt).
package com.android.billingclient.api;

import java.util.List;

import billing.SendStatus;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(SendStatus result, List purchases);
}
