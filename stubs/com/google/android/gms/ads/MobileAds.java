// Stand-in for com.google.android.gms.ads.MobileAds of the Google Mobile Ads SDK (not rebuilt).
// Initialisation does nothing; the listener is not called since no ad SDK starts.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {}

    public static void a(Context context, Object initListener) {
    }
}
