// Stand-in for com.google.ads.mediation.d_2 of the Google Mobile Ads SDK (not rebuilt): the
// full-screen content callback made for a loaded interstitial; it keeps its owner only.
package com.google.ads.mediation;

public class d_2 {
    public final Object owner;

    public d_2(Object owner) {
        this.owner = owner;
    }
}
