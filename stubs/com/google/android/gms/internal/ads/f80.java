// Stand-in for com.google.android.gms.internal.ads.f80 of the Google Mobile Ads SDK (not rebuilt):
// an ad overlay listener; y() tells it the overlay opened, which does nothing here.
package com.google.android.gms.internal.ads;

public class f80 {
    public void y() {
    }
}
