// Stand-in for com.google.android.gms.internal.ads.j4_2 (not rebuilt). The app uses it as a
// table entry: a = table name string resource, b = table number, c = also stamps solmemex.
package com.google.android.gms.internal.ads;

public final class j4_2 {
    public final int a;
    public final int b;
    public final boolean c;

    public j4_2(int a, int b, boolean c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
