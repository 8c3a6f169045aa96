// Stand-in for com.google.android.gms.internal.ads.uk, a flag of the Google Mobile Ads SDK
// (not rebuilt). It holds only its default value.
package com.google.android.gms.internal.ads;

public final class uk {
    public final Object defaultValue;

    public uk(Object defaultValue) {
        this.defaultValue = defaultValue;
    }
}
