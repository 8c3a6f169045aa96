// Stand-in for the Play Billing library's BillingClientStateListener (not rebuilt).
package com.android.billingclient.api;

import billing.SendStatus;

public interface BillingClientStateListener {
    void onBillingSetupFinished(SendStatus result);

    void onBillingServiceDisconnected();
}
