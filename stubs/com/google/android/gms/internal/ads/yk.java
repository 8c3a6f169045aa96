// Stand-in for com.google.android.gms.internal.ads.yk, the flag table of the Google Mobile Ads SDK
// (not rebuilt). Only the flag the app reads is here, off by default.
package com.google.android.gms.internal.ads;

public final class yk {
    public static final uk pe = new uk(Boolean.FALSE);

    private yk() {}
}
