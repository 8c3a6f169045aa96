// Stand-in for com.google.android.gms.internal.ads.k0_2 of the Google Mobile Ads SDK (not rebuilt).
// Used by the app as a holder of three ints: a local and remote module version with the choice
// between them (MainHelper.d).
package com.google.android.gms.internal.ads;

public final class k0_2 {
    public int a;
    public int b;
    public int c;

    public k0_2() {}

    public k0_2(int unused) {}
}
