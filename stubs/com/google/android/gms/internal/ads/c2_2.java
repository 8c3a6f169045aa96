// Stand-in for com.google.android.gms.internal.ads.c2_2 (not rebuilt): the remote config settings
// whose q is the minimum fetch interval in seconds.
package com.google.android.gms.internal.ads;

public final class c2_2 {
    public long q;
}
