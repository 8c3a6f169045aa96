// Stand-in for the Play Billing library's list holder (play_billing.a0_2, not rebuilt): z is the
// empty immutable list.
package com.google.android.gms.internal.play_billing;

public final class a0_2 {
    public static final x_2 z = m0_2.C;

    private a0_2() {}
}
