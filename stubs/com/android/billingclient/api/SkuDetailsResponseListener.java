// Stand-in for the Play Billing library's SkuDetailsResponseListener (not rebuilt).
package com.android.billingclient.api;

import java.util.List;

import billing.SendStatus;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(SendStatus result, List skuDetailsList);
}
